package app.basket.fragment

import app.ui.dialog.DialogConfig
import app.ui.dialog.addOkButton

internal object DialogConfigC : (DialogConfig) -> Unit {
    override fun invoke(config: DialogConfig) {
        config.addOkButton(action = NoOpActionC)
    }

    private object NoOpActionC : () -> Unit {
        override fun invoke() {
            // no-op
        }
    }
}
