/*
 * Sends the device push token to the backend and caches it locally once the server reports
 * success. resend reads the cached token, fetches a fresh one on the background executor when none
 * is cached, then posts to the main-thread executor to send it. The sending flag stops requests
 * from overlapping and is reset in both the success and error callbacks.
 */
package com.norneno.domain.bonuscalc

import app.prefs.SettingsPreferences
import com.crashlytics.CrashlyticsManager
import com.norneno.data.ws.response.SendStaticResponse
import com.norneno.domain.command.PushTokenRequest
import com.norneno.domain.controller.CacheControl
import com.norneno.domain.observer.CallbackObserver
import com.norneno.presentation.utils.UiHelper
import com.push.PushToken

class SupportSender(
    private val norneNoController: CacheControl,
    private val appExecutors: UiHelper
) {
    /**
     * Set before the request and cleared in either callback. While it is true, further send calls
     * are dropped, not queued.
     */
    private var sending = false

    // Sends the token unless a request is already running; caches it on success
    private fun send(token: String) {
        if (sending) return
        sending = true
        val body = PushTokenRequest(token)
        val observer = CallbackObserver<SendStaticResponse>()

        observer.onError { error ->
            CrashlyticsManager.logThrowable(error)
            sending = false
        }

        observer.onSuccess { response ->
            if (response.isSuccess()) {
                SettingsPreferences.setCachedToken(token)
            }
            // Cleared even when the response is not a success, so a rejected token is not cached
            // but can be retried.
            sending = false
        }

        norneNoController.executeBase(body, observer)
    }

    // Resolves a token in the background when none is given, then sends it on the second executor
    private fun sendInBackground(token: String?) {
        appExecutors.background().execute {
            // An empty cached token is treated like a missing one and triggers a fresh fetch
            // through PushToken.
            val actualToken = if (token.isNullOrEmpty()) PushToken().fetchToken() else token
            appExecutors.mainThread().execute {
                send(actualToken)
            }
        }
    }

    fun resend() {
        sendInBackground(SettingsPreferences.getCachedToken())
    }
}
