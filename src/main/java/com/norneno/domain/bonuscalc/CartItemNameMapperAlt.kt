/*
 * Maps a cart item to its name as a CharSequence, for use as a Function1.
 */
package com.norneno.domain.bonuscalc

import com.norneno.data.dto.cart.CartItem

internal object CartItemNameMapperAlt : Function1<CartItem, CharSequence> {
    override fun invoke(it: CartItem): CharSequence {
        return it.name
    }
}
