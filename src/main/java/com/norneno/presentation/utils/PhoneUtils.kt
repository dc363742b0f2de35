package com.norneno.presentation.utils

import app.prefs.LocationPrefs
import com.norneno.presentation.utils.mask.MaskWatcher

object PhoneUtils {
    /** The phone written in the country's mask. */
    fun formatPhone(phone: String): String? = MaskWatcher.formatPhone(phone, LocationPrefs.getPhoneMask(true))
}
