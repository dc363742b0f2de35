/*
 * Sorts cart items by ascending net price from BasketBonusCalculator.getItemNetPrice, with both
 * flags passed as false.
 */
package com.norneno.domain.bonuscalc

import com.norneno.data.dto.cart.CartItem

class CartItemComparatorSecond<T> : Comparator<T> {
    /**
     * Casting to CartItem means any non-CartItem element throws ClassCastException.
     */
    override fun compare(o1: T, o2: T): Int {
        return compareValues(
            BasketBonusCalculator.getItemNetPrice((o1 as CartItem), false, false),
            BasketBonusCalculator.getItemNetPrice(o2 as CartItem, false, false)
        )
    }
}
