/*
 * Sends one "ShortCut" click event whose label is the shortcut name the caller passes, so each
 * name is counted separately.
 */
package app.analytics.events

import app.analytics.AnalyticsTracker
import app.analytics.event.AnalyticsEvent

object ShortCutEvents {
    fun trackShortCutClick(name: String) {
        AnalyticsEvent.Builder().apply {
            setAction("Click shortCut")
            setCategory("ShortCut")
            setLabel(name)
            AnalyticsTracker.getInstance().trackEvent(build())
        }
    }
}
