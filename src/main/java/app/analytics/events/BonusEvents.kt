/*
 * Sends one "Bonus" event to the tracker each time the bonuses list is updated, building and
 * sending it inside apply.
 */
package app.analytics.events

import app.analytics.AnalyticsTracker
import app.analytics.event.AnalyticsEvent

object BonusEvents {
    fun trackBonusesListUpdate() {
        AnalyticsEvent.Builder().apply {
            setAction("Update bonuses list")
            setCategory("Bonus")
            AnalyticsTracker.getInstance().trackEvent(build())
        }
    }
}
