package com.norneno.presentation.utils

import android.content.Context
import androidx.core.graphics.ColorUtils as AndroidColorUtils
import app.data.mapping.AppSettingsOpener
import ru.NorneNo.MskNakrytPolyanu.R

object ColorUtils {
    /** Whether the theme's bars are light or dark. */
    enum class AppearanceLook { BRIGHT, DARK }
}

object ThemeUtils {
    fun getAccentColor(context: Context?) = AppSettingsOpener.getAccentColor(context)

    fun getThemeMode(context: Context?): ColorUtils.AppearanceLook {
        val toolbar = AppSettingsOpener.getAttrColor(context, R.attr.colorToolbar)
        return if (AndroidColorUtils.calculateLuminance(toolbar) > 0.5) ColorUtils.AppearanceLook.BRIGHT else ColorUtils.AppearanceLook.DARK
    }
}
