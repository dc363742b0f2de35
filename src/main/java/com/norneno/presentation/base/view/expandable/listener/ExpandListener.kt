package com.norneno.presentation.base.view.expandable.listener

import com.norneno.presentation.base.view.expandable.position.ExpandType

interface ExpandListener {
    fun onExpand(position: Int, type: ExpandType)
    fun onCollapse(position: Int, type: ExpandType)
}
