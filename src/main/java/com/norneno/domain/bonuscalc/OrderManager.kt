package com.norneno.domain.bonuscalc

import android.content.Context
import app.data.mapping.formatAmount
import app.data.mapping.getStringRes
import app.data.mapping.showMessage
import app.prefs.LocationPrefs
import app.ui.dialog.addOkButton
import com.norneno.domain.Basket
import ru.NorneNo.MskNakrytPolyanu.R

/** Whether the basket can be ordered: not empty and up to the least order sum. */
open class OrderManager(private val basket: Basket) {

    fun canOrder(context: Context?): Boolean = !basket.isEmpty && isOrderValid(context)

    fun isOrderValid(context: Context?): Boolean {
        val minSum = BasketBonusCalculator.getPickupMinSum(LocationPrefs.isPickupAddressBranch())
        if (BasketBonusCalculator.payableSum(basket, 0.0) >= minSum) return true
        context?.showMessage(String.format(getStringRes(R.string.basket_min_sum), minSum.formatAmount())) {
            addOkButton { }
        }
        return false
    }
}

/** The name the DI component gives [OrderManager]. */
class SettingsHelper(basket: Basket) : OrderManager(basket)
