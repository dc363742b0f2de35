/*
 * Dialog-configuration block that adds one custom button to the given DialogConfig, labelled with
 * the general_good string resource.
 */
package app.newcandidate.view

import app.ui.dialog.DialogConfig
import app.ui.dialog.addCustomButtonRes
import ru.NorneNo.MskNakrytPolyanu.R

object ShowGoodDialogBlock : (DialogConfig) -> Unit {
    override fun invoke(config: DialogConfig) = showGoodDialog(config)

    private fun showGoodDialog(config: DialogConfig) {
        config.addCustomButtonRes(
            R.string.general_good,
            onClick = NoopCallback
        )
    }

    /**
     * The button's click handler runs no code of its own.
     */
    private object NoopCallback : () -> Unit {
        override fun invoke() = doNothing()

        private fun doNothing() {}
    }
}
