package app.ui.dialog

import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.Toast

import app.data.mapping.DialogUtils
import app.data.mapping.getStringRes

import com.crashlytics.CrashlyticsManager

import ru.NorneNo.MskNakrytPolyanu.R

/**
 * Offers to open the app's Play Store page.
 */
class RateAppDialog(context: Context, message: String,
                    private val strongShow: Boolean) {

    /**
     * With strongShow the dialog is not cancelable, so only its buttons close it.
     */
    private val dialog: Dialog = DialogUtils.createDialog(context, null,
        message, !strongShow, null) {
        // Opens the store page only when the package name is non-empty.
        addCustomButton(getStringRes(R.string.general_refresh),
            onClick = {
            val packageName = context.packageName
            if (packageName != null && !packageName.isEmpty())
                openPlayStore(context)
        })
        // The action is empty; closeOnClick keeps its default of true.
        addCustomButton(getStringRes(R.string.general_hide),
            onClick = {})
    }

    constructor(context: Context, messageRes: Int, strongShow: Boolean) : this(context, getStringRes(messageRes), strongShow)

    private fun openPlayStore(context: Context) {
        try {
            // Web store URL for this package, e.g. id=com.example for package com.example.
            val uri = "https://play.google.com/store/apps/details?id=" + context.packageName
            val intent = Intent(Intent.ACTION_VIEW)
            intent.data = Uri.parse(uri)
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            // No app can open the link: the error is logged and a toast shown instead of crashing.
            CrashlyticsManager.logThrowable(e)
            Toast.makeText(context, R.string.error_not_found_application, Toast.LENGTH_SHORT)
                .show()
        }
    }

    fun showDialog() {
        dialog.show()
    }
}
