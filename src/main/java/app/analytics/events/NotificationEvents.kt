/*
 * Sends one "Notification" event each time the notification list is updated, building and sending
 * it inside the builder's apply block.
 */
package app.analytics.events

import app.analytics.AnalyticsTracker
import app.analytics.event.AnalyticsEvent

object NotificationEvents {
    fun trackNotificationListUpdate() {
        AnalyticsEvent.Builder().apply {
            setCategory("Notification")
            setAction("Update notification list")
            AnalyticsTracker.getInstance().trackEvent(build())
        }
    }
}
