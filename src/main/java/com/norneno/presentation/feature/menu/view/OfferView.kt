package com.norneno.presentation.feature.menu.view

import android.content.Context
import android.widget.LinearLayout
import android.widget.TextView
import com.norneno.data.dto.specialOffers.SpecialOffer
import com.norneno.presentation.base.view.WebImageView

/** A special offer in full: its picture, name and description. */
class OfferView(context: Context) : LinearLayout(context) {
    private val imageView = WebImageView(context)
    private val nameView = TextView(context)
    private val descriptionView = TextView(context)

    init {
        orientation = VERTICAL
        addView(imageView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        addView(nameView)
        addView(descriptionView)
    }

    fun setOffer(offer: SpecialOffer) {
        nameView.text = offer.name
        descriptionView.text = offer.description
        imageView.loadUrl(offer.image, isVariableWidth = true)
    }
}
