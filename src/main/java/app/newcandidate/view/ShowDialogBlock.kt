/*
 * Dialog-configuration block that adds a cancel button to the given DialogConfig.
 */
package app.newcandidate.view

import app.ui.dialog.DialogConfig
import app.ui.dialog.addCancelButton

object ShowDialogBlock : (DialogConfig) -> Unit {
    override fun invoke(config: DialogConfig) = showDialog(config)

    private fun showDialog(config: DialogConfig) {
        config.addCancelButton(onClick = NoopAction)
    }

    /**
     * The cancel button's click handler runs no code of its own.
     */
    private object NoopAction : () -> Unit {
        override fun invoke() = doNothing()

        private fun doNothing() {}
    }
}
