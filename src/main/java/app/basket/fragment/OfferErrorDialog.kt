/*
 * Adds one OK button to the given dialog config; the button's private action has an empty body.
 */
package app.basket.fragment

import app.ui.dialog.DialogConfig
import app.ui.dialog.addOkButton

internal object OfferErrorDialog : (DialogConfig) -> Unit {
    override fun invoke(config: DialogConfig) {
        config.addOkButton(action = NoOpAction)
    }

    private object NoOpAction : () -> Unit {
        override fun invoke() {
            // no-op
        }
    }
}
