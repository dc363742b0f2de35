package com.norneno.presentation.feature.menu.view

import android.content.Context
import android.util.AttributeSet
import app.data.mapping.formatAmount
import app.prefs.LocationPrefs
import com.norneno.presentation.base.view.PrimaryButtonView
import ru.NorneNo.MskNakrytPolyanu.R

/** A button that adds to the basket or opens it, with a price. */
class BasketButtonView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    PrimaryButtonView(context, attrs) {

    fun setPrice(price: Double) {
        text = context.getString(R.string.basket_button_price, price.formatAmount(), LocationPrefs.getCurrencySymbol())
    }
}
