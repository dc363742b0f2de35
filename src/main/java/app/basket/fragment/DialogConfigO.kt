package app.basket.fragment

import app.ui.dialog.DialogConfig
import app.ui.dialog.addOkButton

internal object DialogConfigO : (DialogConfig) -> Unit {
    override fun invoke(config: DialogConfig) {
        config.addOkButton(action = NoOpActionO)
    }

    private object NoOpActionO : () -> Unit {
        override fun invoke() {
            // no-op
        }
    }
}
