package com.norneno.presentation.base.view

/** A screen or view that shows a progress while a request runs. */
interface LoadingView {
    fun showProgress()
    fun hideProgress()
    fun show() = showProgress()
    fun hide() = hideProgress()
    fun hideOnError() = hideProgress()
}
