/*
 * Sends one "User" event with the action "Registered" and no label when a registration is
 * reported.
 */
package app.analytics.events

import app.analytics.AnalyticsTracker
import app.analytics.event.AnalyticsEvent

object UserEvents {
    fun trackRegistered() {
        AnalyticsEvent.Builder().apply {
            setAction("Registered")
            setCategory("User")
            AnalyticsTracker.getInstance().trackEvent(build())
        }
    }
}
