/*
 * Keeps Google Pay state in a process-wide singleton. enabled starts false and disable sets it
 * false, and currency can only be written from inside the object. requestPayment only logs a
 * Crashlytics message when enabled is false.
 */
package com.norneno.domain.payment

import android.content.Context
import android.content.Intent
import app.domain.setters.address.BaseActivity
import com.crashlytics.CrashlyticsManager

object GooglePayManager {

    var currency: String? = null
        private set
    private var enabled = false

    fun isEnabled() = enabled

    @Suppress("UNUSED_PARAMETER")
    fun disable(context: Context) {
        enabled = false
    }

    @Suppress("UNUSED_PARAMETER")
    fun requestPayment(activity: BaseActivity, currency: String, merchantId: String, gateway: String, amount: Int, orderId: String) {
        if (!enabled) CrashlyticsManager.logMessage("Request Payment when google pay disable")
    }

    @Suppress("UNUSED_PARAMETER")
    fun getActivityResult(requestCode: Int, resultCode: Int, data: Intent?): String? {
        // Any non-null Intent maps to the same value as GooglePayConstants.cancelledCode, whatever
        // the request and result codes. Null data gives null.
        return if (data != null) "GOOGLE_PAY_CANCELLED" else null
    }
}
