/*
 * Dialog-configuration block that adds a cancel button to the given DialogConfig.
 */
package app.newcandidate.view

import app.ui.dialog.DialogConfig
import app.ui.dialog.addCancelButton

object ShowInfoBlock : (DialogConfig) -> Unit {
    override fun invoke(config: DialogConfig) = showDialog(config)

    private fun showDialog(config: DialogConfig) {
        config.addCancelButton(onClick = NoopHandler)
    }

    /**
     * The cancel button's click handler runs no code of its own.
     */
    private object NoopHandler : () -> Unit {
        override fun invoke() = doNothing()

        private fun doNothing() {}
    }
}
