/*
 * Sends one "Locations" event when the location search view is clicked, labelled "Search",
 * building and sending it inside apply.
 */
package app.analytics.events

import app.analytics.AnalyticsTracker
import app.analytics.event.AnalyticsEvent

object LocationsEvents {
    fun trackLocationSearchClick() {
        AnalyticsEvent.Builder().apply {
            setCategory("Locations")
            setAction("Click in search view")
            setLabel("Search")
            AnalyticsTracker.getInstance().trackEvent(build())
        }
    }
}
