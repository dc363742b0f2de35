package app.basket.fragment

import app.ui.dialog.DialogConfig
import app.ui.dialog.addOkButton

internal object DialogConfigD : (DialogConfig) -> Unit {
    override fun invoke(config: DialogConfig) {
        config.addOkButton(action = NoOpActionD)
    }

    private object NoOpActionD : () -> Unit {
        override fun invoke() {
            // no-op
        }
    }
}
