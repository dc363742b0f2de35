package com.norneno.presentation.base.view.expandable.position

/** Where a row stands among its siblings. */
enum class DiffPosition {
    FIRST, INSIDE, LAST, ALONE
}
