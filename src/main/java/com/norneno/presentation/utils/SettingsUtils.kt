package com.norneno.presentation.utils

import android.content.Context
import androidx.preference.PreferenceManager

object SettingsUtils {
    /** Clears the app's default settings. */
    fun reset(context: Context) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().clear().apply()
    }
}
