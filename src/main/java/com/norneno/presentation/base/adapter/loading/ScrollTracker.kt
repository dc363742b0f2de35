package com.norneno.presentation.base.adapter.loading

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/** Asks for the next page once the last item comes into view. */
class ScrollTracker : RecyclerView.OnScrollListener() {
    private var totalCount = 0
    private var loading = false
    private var loadMoreAction: (() -> Unit)? = null

    fun getTotalCount() = totalCount

    fun reset() {
        totalCount = 0
        loading = false
    }

    fun setLoadMoreAction(action: () -> Unit) {
        loadMoreAction = action
    }

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        val manager = recyclerView.layoutManager as? LinearLayoutManager ?: return
        val count = manager.itemCount
        if (loading && count > totalCount) loading = false
        if (!loading && count > 0 && manager.findLastVisibleItemPosition() >= count - 1) {
            loading = true
            totalCount = count
            loadMoreAction?.invoke()
        }
    }
}
