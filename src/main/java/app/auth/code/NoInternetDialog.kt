/*
 * Dialog setup for the no-internet error: one OK button with no action.
 */
package app.auth.code

import app.ui.dialog.DialogConfig
import app.ui.dialog.addOkButton

internal object NoInternetDialog : (DialogConfig) -> Unit {
    override fun invoke(config: DialogConfig) {
        config.addOkButton { }
    }
}
