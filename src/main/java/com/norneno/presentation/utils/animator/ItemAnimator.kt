package com.norneno.presentation.utils.animator

import androidx.recyclerview.widget.DefaultItemAnimator

/** Animates list changes without the flash of a changed row. */
open class ItemAnimator : DefaultItemAnimator() {
    init {
        supportsChangeAnimations = false
    }
}

class ListItemAnimator : ItemAnimator()
