/*
 * Adds a no-op default button to the pickup error dialog.
 */
package app.base.screen

import app.ui.dialog.DialogButtons
import app.ui.dialog.DialogConfig

object ResetTabBuilderAction : (DialogConfig) -> Unit {
    override fun invoke(dialogConfig: DialogConfig) {
        DialogButtons.addDefaultButton(dialogConfig) { }
    }
}
