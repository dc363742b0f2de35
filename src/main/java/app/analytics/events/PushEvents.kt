/*
 * Reports push notification receipt and user reactions under category "Push". Receipt puts the
 * push type's name in the label, while reactions put it in the action and use the label for the
 * gesture.
 */
package app.analytics.events

import app.analytics.AnalyticsTracker
import app.analytics.event.AnalyticsEvent
import com.norneno.data.dto.push.PushType

object PushEvents {

    fun trackPushReceived(type: PushType) {
        AnalyticsEvent.Builder().apply {
            setAction("Received Push")
            setCategory("Push")
            setLabel(type.name)
            AnalyticsTracker.getInstance().trackEvent(build())
        }
    }

    /**
     * For a type named X, the action becomes "Action Push X"; the label "Click" sets this apart
     * from the swipe event.
     */
    fun trackPushActionTapped(type: PushType) {
        AnalyticsEvent.Builder().apply {
            setAction("Action Push " + type.name)
            setCategory("Push")
            setLabel("Click")
            AnalyticsTracker.getInstance().trackEvent(build())
        }
    }

    fun trackPushActionSwiped(type: PushType) {
        AnalyticsEvent.Builder().apply {
            setAction("Action Push " + type.name)
            setCategory("Push")
            setLabel("Swipe")
            AnalyticsTracker.getInstance().trackEvent(build())
        }
    }
}
