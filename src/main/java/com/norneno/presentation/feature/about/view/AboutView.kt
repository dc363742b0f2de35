package com.norneno.presentation.feature.about.view

import com.norneno.data.dto.PickupAddress
import com.norneno.data.dto.about.About
import com.norneno.data.dto.delivery.TimePeriod
import com.norneno.presentation.base.view.LoadingView

interface AboutView : LoadingView {
    fun setOnReloadListener(listener: () -> Unit)
    fun bindAbout(about: About, phone: String?, timePeriods: List<TimePeriod>?, pickupAddresses: List<PickupAddress>?)
    fun showPickupAddresses(addresses: List<PickupAddress>?)
    fun onFirstOpen()
}
