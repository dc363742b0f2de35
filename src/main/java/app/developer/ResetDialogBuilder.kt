/*
 * Adds a single cancel button, whose handler runs nothing, to a dialog.
 */
package app.developer

import app.ui.dialog.DialogConfig
import app.ui.dialog.addCancelButton

internal object ResetDialogBuilder : (DialogConfig) -> Unit {
    override fun invoke(config: DialogConfig) {
        config.addCancelButton {}
    }
}
