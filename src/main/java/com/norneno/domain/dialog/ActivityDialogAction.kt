/*
 * Dialog setup step that adds an OK button, which passes the held MainActivity to the optional
 * callback; a null callback skips the call.
 */
package com.norneno.domain.dialog

import app.ui.dialog.DialogConfig
import app.ui.dialog.addOkButton
import com.norneno.presentation.feature.main.activity.MainActivity

internal class ActivityDialogAction(private val callback: ((MainActivity) -> Unit)?, private val activity: MainActivity) : (DialogConfig) -> Unit {
    override fun invoke(config: DialogConfig) = config.addOkButton {
        callback?.invoke(activity)
    }
}
