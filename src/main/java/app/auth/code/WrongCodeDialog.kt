/*
 * Dialog setup for a wrong code: one OK button with no action.
 */
package app.auth.code

import app.ui.dialog.DialogConfig
import app.ui.dialog.addOkButton

internal object WrongCodeDialog : (DialogConfig) -> Unit {
    override fun invoke(config: DialogConfig) {
        config.addOkButton { }
    }
}
