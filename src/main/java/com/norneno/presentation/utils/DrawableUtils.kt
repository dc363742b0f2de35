package com.norneno.presentation.utils

import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable

object DrawableUtils {

    /** A rounded background filled with [color]. */
    fun createBackground(context: Context, color: Int): Drawable = rounded(color, 8 * context.resources.displayMetrics.density)

    /** A clear background rounded by [radius] pixels. */
    fun createBackground(context: Context, radius: Float): Drawable = rounded(0, radius)

    fun setTint(drawable: Drawable?, color: Int) {
        drawable?.setTint(color)
    }

    fun rounded(color: Int, radius: Float): Drawable = GradientDrawable().apply {
        setColor(color)
        cornerRadius = radius
    }
}

object Drawables {
    /** A colour swatch with corners rounded by [radius] pixels. */
    fun tint(color: Int, radius: Int): Drawable = DrawableUtils.rounded(color, radius.toFloat()).apply {
        setBounds(0, 0, radius * 6, radius * 6)
    }
}
