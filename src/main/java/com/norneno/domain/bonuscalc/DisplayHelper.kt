package com.norneno.domain.bonuscalc

import android.app.Activity
import android.view.Display

object DisplayHelper {
    @Suppress("DEPRECATION")
    fun getDisplay(activity: Activity?): Display? = activity?.windowManager?.defaultDisplay
}
