/*
 * Reports left menu clicks under category "LeftMenu". Each method sends a fresh event whose action
 * names the item clicked, with no label.
 */
package app.analytics.events

import app.analytics.AnalyticsTracker
import app.analytics.event.AnalyticsEvent

object LeftMenuEvents {
    fun trackCallUsClick() {
        AnalyticsEvent.Builder().apply {
            setCategory("LeftMenu")
            setAction("Click Call Us")
            AnalyticsTracker.getInstance().trackEvent(build())
        }
    }

    fun trackChangeLocationClick() {
        AnalyticsEvent.Builder().apply {
            setCategory("LeftMenu")
            setAction("Click Change Location")
            AnalyticsTracker.getInstance().trackEvent(build())
        }
    }
}
