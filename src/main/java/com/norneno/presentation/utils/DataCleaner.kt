package com.norneno.presentation.utils

import com.norneno.presentation.feature.main.activity.MainActivity

object DataCleaner {
    /** Resets every saved setting, the basket and the caches. */
    fun clearAll() {
        MainActivity.instance?.appController?.resetAllSettings(true)
    }
}
