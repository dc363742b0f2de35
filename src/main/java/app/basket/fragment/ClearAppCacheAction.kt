/*
 * Invoking it only records the clear-basket failure analytics event.
 */
package app.basket.fragment

import app.analytics.events.BasketDialogEvents

internal object ClearAppCacheAction : () -> Unit {
    override fun invoke() {
        BasketDialogEvents.trackClearBasketFailure()
    }
}
