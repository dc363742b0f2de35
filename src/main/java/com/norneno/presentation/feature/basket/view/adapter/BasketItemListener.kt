package com.norneno.presentation.feature.basket.view.adapter

import com.norneno.data.dto.cart.CartItem
import com.norneno.presentation.base.view.LoadingView

/** What the rows of the basket ask of the basket screen. */
interface BasketItemListener {
    fun increaseItem(cartItem: CartItem)
    fun decreaseItem(cartItem: CartItem)
    fun removeItem(cartItem: CartItem)
    fun applyPromoCode(promoName: String, progress: LoadingView)
}
