/*
 * Reports clicks on the go-to-menu button of empty screens under category "EmptyScreen". Both
 * methods send the same action and tell the screen apart by label, "Basket" or "History".
 */
package app.analytics.events

import app.analytics.AnalyticsTracker
import app.analytics.event.AnalyticsEvent

object EmptyScreenEvents {

    fun trackGoToMenuFromEmptyBasket() {
        AnalyticsEvent.Builder().apply {
            setCategory("EmptyScreen")
            setAction("Click go to Menu")
            setLabel("Basket")
            AnalyticsTracker.getInstance().trackEvent(build())
        }
    }

    fun trackGoToMenuFromEmptyHistory() {
        AnalyticsEvent.Builder().apply {
            setCategory("EmptyScreen")
            setAction("Click go to Menu")
            setLabel("History")
            AnalyticsTracker.getInstance().trackEvent(build())
        }
    }
}
