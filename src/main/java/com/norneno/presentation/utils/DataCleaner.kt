package com.norneno.presentation.utils

import com.norneno.presentation.feature.main.activity.MainActivity

object DataCleaner {
    /** Clears the cached data (the settings stay). */
    fun clearAll() {
        MainActivity.instance?.appController?.clearCache()
    }
}
