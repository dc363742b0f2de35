package com.norneno.presentation.base.view.expandable.listener

interface ExpandCallback {
    fun onGrandparentExpanded()
    fun onGrandparentCollapsed()
}
