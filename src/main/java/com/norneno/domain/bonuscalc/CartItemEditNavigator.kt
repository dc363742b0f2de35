package com.norneno.domain.bonuscalc

import app.core.utils.router
import com.norneno.data.dto.cart.CartItem
import com.norneno.presentation.base.bottomDialog.BottomDialog
import com.norneno.presentation.base.navigation.NavigationScreens
import java.util.concurrent.atomic.AtomicReference

internal class CartItemEditNavigator(
    private val sheetRef: AtomicReference<BottomDialog?>
) : Function1<CartItem, Unit> {
    /**
     * Requires sheetRef to be set; a null reference throws before navigation. The sheet is closed
     * first, and the next screen receives clone() rather than the original instance.
     */
    override fun invoke(cartItem: CartItem) {
        // Close the sheet
        sheetRef.get()!!.close()

        // Clone the item
        val clonedItem = cartItem.clone()

        // Navigate to the screen for the cloned item
        router.navigateTo(
            NavigationScreens.cartItemScreen(clonedItem),
            false
        )
    }
}
