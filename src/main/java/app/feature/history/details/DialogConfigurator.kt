/*
 * Adds an OK button with an empty click action to the dialog.
 */
package app.feature.history.details

import app.ui.dialog.DialogConfig
import app.ui.dialog.addOkButton

object DialogConfigurator {

    fun configure(dialog: DialogConfig) {
        dialog.addOkButton {}
    }

}
