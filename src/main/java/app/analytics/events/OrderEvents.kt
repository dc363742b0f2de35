/*
 * Reports ordering, payment and order history actions under category "Order" to the tracker from
 * AnalyticsTracker.getInstance(). Each method fills a fresh AnalyticsEvent.Builder and sends the
 * built event, keeping no state between calls. Related choices share one action and differ by
 * label, as the three "Click ordering" methods do. The successful finish is the one order event
 * that carries price and currency params.
 */
package app.analytics.events

import app.analytics.AnalyticsTracker
import app.analytics.event.AnalyticsEvent

object OrderEvents {
    /**
     * The three ordering methods share the action "Click ordering"; the label "Cash", "Google Pay"
     * or "Online" names the payment route.
     */
    fun trackOrderingCash() {
        AnalyticsEvent.Builder().apply {
            setCategory("Order")
            setAction("Click ordering")
            setLabel("Cash")
            AnalyticsTracker.getInstance().trackEvent(build())
        }
    }

    fun trackOrderingGooglePay() {
        AnalyticsEvent.Builder().apply {
            setCategory("Order")
            setAction("Click ordering")
            setLabel("Google Pay")
            AnalyticsTracker.getInstance().trackEvent(build())
        }
    }

    fun trackOrderingOnline() {
        AnalyticsEvent.Builder().apply {
            setCategory("Order")
            setAction("Click ordering")
            setLabel("Online")
            AnalyticsTracker.getInstance().trackEvent(build())
        }
    }

    fun trackRepeatOrder() {
        AnalyticsEvent.Builder().apply {
            setCategory("Order")
            setAction("Click in repeat order")
            AnalyticsTracker.getInstance().trackEvent(build())
        }
    }

    fun trackResendOrder() {
        AnalyticsEvent.Builder().apply {
            setCategory("Order")
            setAction("Click in re-send")
            AnalyticsTracker.getInstance().trackEvent(build())
        }
    }

    /**
     * Failure carries no params, while trackOrderFinishSuccess adds price and currency under the
     * same action.
     */
    fun trackOrderFinishFailure() {
        AnalyticsEvent.Builder().apply {
            setCategory("Order")
            setAction("Finish request order")
            setLabel("Failure")
            AnalyticsTracker.getInstance().trackEvent(build())
        }
    }

    fun trackOrderFinishSuccess(price: Double, currency: String) {
        AnalyticsEvent.Builder().apply {
            setCategory("Order")
            setAction("Finish request order")
            setLabel("Success")
            putParam("price", price)
            putParam("currency", currency)
            AnalyticsTracker.getInstance().trackEvent(build())
        }
    }

    fun trackCancelOrder() {
        AnalyticsEvent.Builder().apply {
            setCategory("Order")
            setAction("Click cancel order")
            AnalyticsTracker.getInstance().trackEvent(build())
        }
    }

    fun trackOrderHistoryUpdate() {
        AnalyticsEvent.Builder().apply {
            setCategory("Order")
            setAction("Update history")
            AnalyticsTracker.getInstance().trackEvent(build())
        }
    }

    /**
     * Uses the same action as FeedbackEvents.trackWriteFeedbackClick, so only the category "Order"
     * tells the two apart.
     */
    fun trackOrderFeedbackWrite() {
        AnalyticsEvent.Builder().apply {
            setCategory("Order")
            setAction("Click write feedback")
            AnalyticsTracker.getInstance().trackEvent(build())
        }
    }

    /**
     * Picks the action from the flag: true sends "Select Pickup Mode" and false sends "Select
     * Delivery Mode". Unlike the other methods, the event is built and sent in also, after apply
     * has set both fields and returned the builder.
     */
    fun trackDeliveryModeSelected(isPickup: Boolean) {
        AnalyticsEvent.Builder().apply {
            setCategory("Order")
            setAction(if (isPickup) "Select Pickup Mode" else "Select Delivery Mode")
        }.also {
            AnalyticsTracker.getInstance().trackEvent(it.build())
        }
    }

    fun trackPayOrder() {
        AnalyticsEvent.Builder().apply {
            setCategory("Order")
            setAction("Pay order")
            AnalyticsTracker.getInstance().trackEvent(build())
        }
    }

    /**
     * The label is the caller's string as given, so the values that appear in reports depend on
     * what callers pass.
     */
    fun trackPaymentChosen(namePayment: String) {
        AnalyticsEvent.Builder().apply {
            setCategory("Order")
            setAction("Chosen Payment")
            setLabel(namePayment)
            AnalyticsTracker.getInstance().trackEvent(build())
        }
    }

    fun trackRetryPayment() {
        AnalyticsEvent.Builder().apply {
            setCategory("Order")
            setAction("Retry payment")
            AnalyticsTracker.getInstance().trackEvent(build())
        }
    }

    fun trackOrderingToCallCenter() {
        AnalyticsEvent.Builder().apply {
            setCategory("Order")
            setAction("Ordering to call center")
            AnalyticsTracker.getInstance().trackEvent(build())
        }
    }
}
