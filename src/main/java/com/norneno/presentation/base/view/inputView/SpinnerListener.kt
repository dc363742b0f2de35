package com.norneno.presentation.base.view.inputView

interface SpinnerListener {
    fun onItemSelected(item: String, position: Int)
}
