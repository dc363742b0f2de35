/*
 * Adds an OK button to the dialog config, wired to PromoNotFoundDismiss, a private action that
 * does nothing when called.
 */
package app.basket.fragment

import app.ui.dialog.DialogConfig
import app.ui.dialog.addOkButton

internal object PromoNotFoundDialog : (DialogConfig) -> Unit {
    override fun invoke(config: DialogConfig) {
        config.addOkButton(action = PromoNotFoundDismiss)
    }

    private object PromoNotFoundDismiss : () -> Unit {
        override fun invoke() {
            // no-op
        }
    }
}
