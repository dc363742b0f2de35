package com.norneno.presentation.base.view.layoutManager

import android.content.Context
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import app.data.mapping.AppSettingsOpener

/** A vertical staggered grid whose column count follows the screen. */
class FSStaggeredGridLayoutManager(private val context: Context?, spanCount: Int) :
    StaggeredGridLayoutManager(spanCount, VERTICAL) {

    fun updateSpanCount() {
        context?.let { spanCount = AppSettingsOpener.getColumnsCount(it) }
    }
}
