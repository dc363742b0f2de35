package com.norneno.presentation.base.view.swipeLayout

/** The direction a [SwipeBackLayout] is dragged in to close. */
enum class DragDirectMode {
    VERTICAL
}
