/*
 * Sends one "Sale" event when a sale is clicked, building and sending it inside the builder's
 * apply block.
 */
package app.analytics.events

import app.analytics.AnalyticsTracker
import app.analytics.event.AnalyticsEvent

object SaleEvents {
    fun trackSaleClick() {
        AnalyticsEvent.Builder().apply {
            setAction("Click in Sale")
            setCategory("Sale")
            AnalyticsTracker.getInstance().trackEvent(build())
        }
    }

}
