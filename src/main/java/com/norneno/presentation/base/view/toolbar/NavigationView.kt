package com.norneno.presentation.base.view.toolbar

import android.content.Context
import androidx.annotation.DrawableRes
import androidx.appcompat.widget.AppCompatImageView

/** The navigation icon at the start of an [FSToolbar]. */
abstract class NavigationView(context: Context, @DrawableRes icon: Int) : AppCompatImageView(context) {

    init {
        setImageResource(icon)
    }

    fun setColor(color: Int) = setColorFilter(color)
}

class BackNavigationView(context: Context) : NavigationView(context, androidx.appcompat.R.drawable.abc_ic_ab_back_material)

class CloseNavigationView(context: Context) : NavigationView(context, androidx.appcompat.R.drawable.abc_ic_clear_material)

class MenuNavigationView(context: Context) : NavigationView(context, androidx.appcompat.R.drawable.abc_ic_menu_overflow_material)
