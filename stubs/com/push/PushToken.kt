// Stand-in for the app's push-token holder (Firebase Cloud Messaging behind it): the service can't be had here,
// so the token is a fixed one of this device.
package com.push

class PushToken {
    val token: String?
        get() = fetchToken()

    fun fetchToken(): String = "local-push-token"
}
