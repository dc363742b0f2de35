/*
 * Reports basket dialog and basket navigation events to the tracker from
 * AnalyticsTracker.getInstance(), one method per user action. Each method fills a fresh
 * AnalyticsEvent.Builder with category "Basket", an action and often a label, then builds and
 * sends it inside the same apply block, so no state is kept between calls. Events from one dialog
 * share an action string and differ only by label.
 */
package app.analytics.events

import app.analytics.AnalyticsTracker
import app.analytics.event.AnalyticsEvent

object BasketDialogEvents {

    /**
     * Shares its action with the other two min-sum methods; the label "Go to Menu" is what sets
     * this outcome apart.
     */
    fun trackGoToMenuFromMinSum() {
        AnalyticsEvent.Builder().apply {
            setAction("Showing dialog min sum")
            setCategory("Basket")
            setLabel("Go to Menu")
            AnalyticsTracker.getInstance().trackEvent(build())
        }
    }

    /**
     * Sets no label, so this event marks the dialog appearing rather than a choice made in it.
     */
    fun trackMinSumDialogShown() {
        AnalyticsEvent.Builder().apply {
            setAction("Showing dialog min sum")
            setCategory("Basket")
            AnalyticsTracker.getInstance().trackEvent(build())
        }
    }

    fun trackMinSumDialogClose() {
        AnalyticsEvent.Builder().apply {
            setAction("Showing dialog min sum")
            setCategory("Basket")
            setLabel("Close")
            AnalyticsTracker.getInstance().trackEvent(build())
        }
    }

    fun trackClearBasketDialogShown() {
        AnalyticsEvent.Builder().apply {
            setAction("Showing dialog clear Basket")
            setCategory("Basket")
            AnalyticsTracker.getInstance().trackEvent(build())
        }
    }

    /**
     * Uses the action "Dialog clear Basket", not the "Showing dialog clear Basket" action of the
     * shown event, so results group apart from displays; the label carries the result.
     */
    fun trackClearBasketSuccess() {
        AnalyticsEvent.Builder().apply {
            setAction("Dialog clear Basket")
            setLabel("Success")
            setCategory("Basket")
            AnalyticsTracker.getInstance().trackEvent(build())
        }
    }

    fun trackClearBasketFailure() {
        AnalyticsEvent.Builder().apply {
            setAction("Dialog clear Basket")
            setLabel("Failure")
            setCategory("Basket")
            AnalyticsTracker.getInstance().trackEvent(build())
        }
    }

    fun trackGoToBasketFromLeftMenu() {
        AnalyticsEvent.Builder().apply {
            setAction("Click go to Basket")
            setLabel("LeftMenu")
            setCategory("Basket")
            AnalyticsTracker.getInstance().trackEvent(build())
        }
    }
}
