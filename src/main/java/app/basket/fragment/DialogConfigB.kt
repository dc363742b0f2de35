package app.basket.fragment

import app.ui.dialog.DialogConfig
import app.ui.dialog.addOkButton

internal object DialogConfigB : (DialogConfig) -> Unit {
    override fun invoke(config: DialogConfig) {
        config.addOkButton(action = NoOpActionB)
    }

    private object NoOpActionB : () -> Unit {
        override fun invoke() {
            // no-op
        }
    }
}
