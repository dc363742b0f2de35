package com.norneno.presentation.base.view.shadowRoundedView

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.FrameLayout

/** A rounded container filled with one colour. */
class ShadowRoundedView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    fun setShadowType(position: ShadowPosition) {
        elevation = if (position == ShadowPosition.NONE) 0f else resources.displayMetrics.density * 2
    }

    fun setFillColor(color: Int) = setBackgroundColor(color)

    fun setMargins(left: Int, top: Int, right: Int, bottom: Int) {
        val params = layoutParams as? ViewGroup.MarginLayoutParams ?: return
        params.setMargins(left, top, right, bottom)
        layoutParams = params
    }

    fun updateMargins(
        left: Int? = null, top: Int? = null, right: Int? = null, bottom: Int? = null
    ) {
        val params = layoutParams as? ViewGroup.MarginLayoutParams ?: return
        setMargins(
            left ?: params.leftMargin, top ?: params.topMargin,
            right ?: params.rightMargin, bottom ?: params.bottomMargin
        )
    }
}
