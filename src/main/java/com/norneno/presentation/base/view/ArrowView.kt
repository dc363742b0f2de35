package com.norneno.presentation.base.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

/** An arrow that points down when closed and up when open. */
class ArrowView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatImageView(context, attrs) {

    fun setRotationArrow(open: Boolean) {
        rotation = if (open) 180f else 0f
    }
}
