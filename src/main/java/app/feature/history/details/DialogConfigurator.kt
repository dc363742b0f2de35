package app.feature.history.details

import app.ui.dialog.DialogConfig
import app.ui.dialog.okButton

object DialogConfigurator {

    fun configure(dialog: DialogConfig) {
        dialog.okButton {}
    }

}
