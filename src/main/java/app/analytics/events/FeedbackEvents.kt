/*
 * Reports feedback actions under category "FeedBack" to the tracker from
 * AnalyticsTracker.getInstance(). Each method builds a fresh event with a fixed action and no
 * label, so the action string alone tells the click, the send outcome and the list refresh apart.
 */
package app.analytics.events

import app.analytics.AnalyticsTracker
import app.analytics.event.AnalyticsEvent

object FeedbackEvents {
    fun trackSendFeedbackClick() {
        AnalyticsEvent.Builder().apply {
            setAction("Click send feedback")
            setCategory("FeedBack")
            AnalyticsTracker.getInstance().trackEvent(build())
        }
    }

    fun trackWriteFeedbackClick() {
        AnalyticsEvent.Builder().apply {
            setAction("Click write feedback")
            setCategory("FeedBack")
            AnalyticsTracker.getInstance().trackEvent(build())
        }
    }

    /**
     * Failure and success are separate actions here, not one action with a result label as in the
     * basket dialog events.
     */
    fun trackSendFeedbackFailure() {
        AnalyticsEvent.Builder().apply {
            setAction("Failure send feedback")
            setCategory("FeedBack")
            AnalyticsTracker.getInstance().trackEvent(build())
        }
    }

    fun trackSendFeedbackSuccess() {
        AnalyticsEvent.Builder().apply {
            setAction("Success send feedback")
            setCategory("FeedBack")
            AnalyticsTracker.getInstance().trackEvent(build())
        }
    }

    fun trackFeedbackListUpdate() {
        AnalyticsEvent.Builder().apply {
            setAction("Update list feedback")
            setCategory("FeedBack")
            AnalyticsTracker.getInstance().trackEvent(build())
        }
    }
}
