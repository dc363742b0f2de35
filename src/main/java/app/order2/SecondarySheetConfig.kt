/*
 * Adds only a no-op cancel button to the given dialog configuration.
 */
package app.order2

import app.ui.dialog.DialogConfig
import app.ui.dialog.addCancelButton

object SecondarySheetConfig {
    fun configure(config: DialogConfig) {
        config.addCancelButton { }
    }
}
