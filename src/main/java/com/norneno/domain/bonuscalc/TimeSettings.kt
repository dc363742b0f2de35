package com.norneno.domain.bonuscalc

import app.prefs.LocationPrefs
import app.prefs.SettingsPreferences
import com.norneno.data.dto.settings.getMinimumTimeMinutes

/** Time limits of ordering ahead. */
object TimeSettings {

    /** Minutes after opening before the first order can be ready: the delivery time. */
    fun getDelayMinutes(): Int = DeliveryCalculator.getDeliveryTimeMinutes()

    fun periodBeginOffsetMinutes(): Int = getDelayMinutes()

    /** The least lead time of a pre-order. */
    fun minimumTimeMinutes(): Int = getMinimumTimeMinutes(
        SettingsPreferences.regionalSettings?.preOrderSettings,
        LocationPrefs.isPickupAddressBranch()
    )
}
