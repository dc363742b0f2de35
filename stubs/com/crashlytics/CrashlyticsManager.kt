// Stand-in for the app's crash-reporting wrapper (Firebase Crashlytics behind it): the service can't be had here,
// so reports are dropped.
package com.crashlytics

object CrashlyticsManager {
    fun logThrowable(throwable: Throwable) {}

    fun logMessage(message: String) {}
}
