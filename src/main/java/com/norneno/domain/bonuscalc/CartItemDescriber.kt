/*
 * Formats a cart item as its name, a spaced dash, then the chosen parameter's full description.
 */
package com.norneno.domain.bonuscalc

import com.norneno.data.dto.cart.CartItem

internal object CartItemDescriber : Function1<CartItem, CharSequence> {
    override fun invoke(item: CartItem): CharSequence =
        item.name + " - " + item.chosenParameter.fullDescription
}
