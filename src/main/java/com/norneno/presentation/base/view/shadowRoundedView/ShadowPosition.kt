package com.norneno.presentation.base.view.shadowRoundedView

/** Where a block stands in its group, which decides the sides of its shadow. */
enum class ShadowPosition {
    NONE, FIRST, INSIDE, LAST, ALONE
}
