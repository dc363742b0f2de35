/*
 * Adds only an OK button to the dialog configuration, with an empty click action.
 */
package app.menu.fragment

import app.ui.dialog.DialogButtons
import app.ui.dialog.DialogConfig

object MenuSetupFirst : (DialogConfig) -> Unit {
    override fun invoke(config: DialogConfig) {
        DialogButtons.addOkButton(config) { }
    }
}
