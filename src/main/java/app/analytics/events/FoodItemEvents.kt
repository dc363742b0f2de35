/*
 * Reports food item interactions under category "FoodItem": adding and removing items, modifiers,
 * favorites, the full image, parameter changes and collapsing. Each method fills a fresh
 * AnalyticsEvent.Builder and sends the built event inside apply, and some also attach typed params
 * with putParam. Only the item-add and favorite-add events carry a price, so removals are counted
 * but not valued.
 */
package app.analytics.events

import app.analytics.AnalyticsTracker
import app.analytics.event.AnalyticsEvent

object FoodItemEvents {

    /**
     * Add events carry price and currency params. The label "Basket" or "Menu" tells where the add
     * was tapped, while the action is shared with trackAddItemFromMenu.
     */
    fun trackAddItemFromBasket(price: Double, currency: String) {
        AnalyticsEvent.Builder().apply {
            setCategory("FoodItem")
            setAction("Click add Item Food")
            setLabel("Basket")
            putParam("price", price)
            putParam("currency", currency)
            AnalyticsTracker.getInstance().trackEvent(build())
        }
    }

    fun trackAddItemFromMenu(price: Double, currency: String) {
        AnalyticsEvent.Builder().apply {
            setCategory("FoodItem")
            setAction("Click add Item Food")
            setLabel("Menu")
            putParam("price", price)
            putParam("currency", currency)
            AnalyticsTracker.getInstance().trackEvent(build())
        }
    }

    /**
     * Sends no price params, unlike the add events, and uses the label "Basket" against "Menu" in
     * trackRemoveItemFromMenu.
     */
    fun trackRemoveItemFromBasket() {
        AnalyticsEvent.Builder().apply {
            setCategory("FoodItem")
            setAction("Click remove Item Food")
            setLabel("Basket")
            AnalyticsTracker.getInstance().trackEvent(build())
        }
    }

    fun trackRemoveItemFromMenu() {
        AnalyticsEvent.Builder().apply {
            setCategory("FoodItem")
            setAction("Click remove Item Food")
            setLabel("Menu")
            AnalyticsTracker.getInstance().trackEvent(build())
        }
    }

    fun trackShowFullImage() {
        AnalyticsEvent.Builder().apply {
            setCategory("FoodItem")
            setAction("Show Full Image Food")
            AnalyticsTracker.getInstance().trackEvent(build())
        }
    }

    fun trackAddModifiers() {
        AnalyticsEvent.Builder().apply {
            setCategory("FoodItem")
            setAction("Click add Modifiers")
            AnalyticsTracker.getInstance().trackEvent(build())
        }
    }

    fun trackRemoveModifiers() {
        AnalyticsEvent.Builder().apply {
            setCategory("FoodItem")
            setAction("Click remove Modifiers")
            AnalyticsTracker.getInstance().trackEvent(build())
        }
    }

    fun trackChangeItemParameters() {
        AnalyticsEvent.Builder().apply {
            setCategory("FoodItem")
            setAction("Click Change parameters Food")
            // this.build() is the same builder method as the bare build() calls elsewhere, since
            // apply makes the builder the receiver.
            AnalyticsTracker.getInstance().trackEvent(this.build())
        }
    }

    fun trackCollapseAll() {
        AnalyticsEvent.Builder().apply {
            setCategory("FoodItem")
            setAction("Click icon Collapse all")
            AnalyticsTracker.getInstance().trackEvent(this.build())
        }
    }

    /**
     * Carries a price but no currency param, so the price unit is not recorded with this event.
     */
    fun trackAddToFavorite(price: Double) {
        AnalyticsEvent.Builder().apply {
            setCategory("FoodItem")
            setAction("Add to Favorite")
            putParam("price", price)
            AnalyticsTracker.getInstance().trackEvent(this.build())
        }
    }

    fun trackRemoveFromFavorite() {
        AnalyticsEvent.Builder().apply {
            setCategory("FoodItem")
            setAction("Remove from Favorite")
            AnalyticsTracker.getInstance().trackEvent(this.build())
        }
    }
}
