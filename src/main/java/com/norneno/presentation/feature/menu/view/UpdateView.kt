package com.norneno.presentation.feature.menu.view

/** The host screen that reloads its parts when the menu or the client's address changes. */
interface UpdateView {
    fun stopLoading()
    fun refreshMenu()
    fun onAddressSaved()
    fun onCurrentAddressChanged()
}
