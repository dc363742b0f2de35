/*
 * Configures a dialog by adding a cancel button whose action is NoOpAction, which does nothing.
 */
package com.norneno.domain.bonuscalc

import app.ui.dialog.DialogConfig
import app.ui.dialog.addCancelButton

internal object ReceiverConfigurer : Function1<DialogConfig, Unit> {
    override fun invoke(config: DialogConfig) {
        // Add cancel button with no-op action
        config.addCancelButton(action = NoOpAction)
    }
}
