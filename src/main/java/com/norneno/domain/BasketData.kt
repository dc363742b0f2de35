package com.norneno.domain

import com.norneno.data.dto.cart.CartItem
import com.norneno.data.dto.specialOffers.SpecialOffer

/** The basket as stored in BasketPrefs. */
data class BasketData(
    val items: List<CartItem>? = null,
    val specialOffers: List<SpecialOffer>? = null
)
