package app.ui.dialog

import android.app.Dialog
import android.content.Context

import app.data.mapping.AppSettingsOpener
import app.data.mapping.DialogUtils
import app.data.mapping.getStringRes
import app.prefs.LocationPrefs
import app.prefs.PolicyPreferences

import ru.NorneNo.MskNakrytPolyanu.R

/**
 * Policy prompt: one button opens the policy document page, the other records acceptance.
 */
class PrivacyPolicyDialog (context: Context, message: String, cancelable: Boolean) {

    private var policyAccepted: Boolean = false
    private val dialog:Dialog = DialogUtils.createDialog(context, null,
                    message, cancelable, null) {
        // The document host comes from LocationPrefs.zone and the company from
        // LocationPrefs.companyId.
        addCustomButton(getStringRes(R.string.politic_privacy_read),
            onClick = {
            AppSettingsOpener.openUrl(context,
                "https://" + LocationPrefs.zone + ".ordering-platform.example/documents/singleton?company_id=" + LocationPrefs.companyId, true)
            policyAccepted = false})

        // PolicyPreferences.acceptPolicy persists the agreement.
        addCustomButton(getStringRes(R.string.politic_privacy_agree),
            onClick = {
            PolicyPreferences.acceptPolicy()
            policyAccepted = false})
    }

    fun dismissDialog() {
        if (dialog.isShowing) {
            dialog.dismiss()
        }
    }

    fun showDialog() {
        dialog.show()
    }
}
