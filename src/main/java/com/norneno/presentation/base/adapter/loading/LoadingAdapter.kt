/*
 * Keeps a list of data items for a RecyclerView and, while both loading flags are set, appends one
 * extra loading row with view type 100 after the data. Subclasses create and bind the data rows;
 * the adapter creates the loading row itself and never binds it. A scroll tracker is registered on
 * attach and removed on detach. It supplies the total count that incoming lists are compared
 * against, and it runs the load-more action built by setOnLoadMoreListener.
 */
package com.norneno.presentation.base.adapter.loading

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.CallSuper
import androidx.recyclerview.widget.RecyclerView
import ru.NorneNo.MskNakrytPolyanu.R

/** Адаптер с индикатором загрузки */
abstract class LoadingAdapter<T, VH : RecyclerView.ViewHolder> : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Renames the JVM getter so it does not clash with the explicit getItems() function below.
     */
    @get:JvmName("itemList")
    protected val items = mutableListOf<T>()
    private var scrollListener = ScrollTracker()

    private var loadingVisible: Boolean = true
    private var loadMoreEnabled: Boolean = true
    /**
     * Set by getItemCount to the index just past the data, so getItemViewType can match the
     * loading row only after a count has been taken.
     */
    private var loadingPosition: Int = RecyclerView.NO_POSITION

    fun getItem(position: Int): T {
        return items[position]
    }

    fun getItems(): List<T> {
        return items
    }

    fun setItems(items: List<T>?) {
        if (items == null) {
            this.items.clear()
            notifyDataSetChanged()
            return
        }
        resetLoadMore()
        // The loading row stays visible only when the new list size equals the tracker's total
        // count. For example, 20 against 20 keeps it, while 15 against 20 hides it.
        setLoadingVisible(items.size == getTotalItemCount())
        this.items.clear()
        this.items.addAll(items)
        notifyDataSetChanged()
    }

    fun addItems(items: List<T>?) {
        if (items == null) {
            return
        }
        setLoadingVisible(items.size == getTotalItemCount())
        // Visibility is updated first, so even a page made only of known items can still show or
        // hide the loading row before returning.
        if (this.items.containsAll(items)) {
            return
        }
        // Captured before adding so the insert notice starts right after the old data; with 10
        // existing and 5 new items it covers positions 10 to 14.
        val position = getDataCount()
        this.items.addAll(items)
        notifyItemRangeInserted(position, items.size)
    }

    open fun getDataCount(): Int {
        return items.size
    }

    override fun getItemCount(): Int {
        var count = getDataCount()
        if (loadingVisible && loadMoreEnabled) {
            loadingPosition = count
            count++
        }
        return count
    }

    override fun getItemViewType(position: Int): Int {
        return if (position == loadingPosition && loadingVisible && loadMoreEnabled) {
            100
        } else {
            getDataViewType(position)
        }
    }

    open fun getDataViewType(position: Int): Int {
        return 0
    }

    fun getTotalItemCount(): Int {
        return scrollListener.getTotalCount()
    }

    fun isLoadMoreEnabled(): Boolean {
        return loadMoreEnabled
    }

    fun setLoadMoreEnabled(enabled: Boolean) {
        loadMoreEnabled = enabled
        notifyDataSetChanged()
    }

    fun clear() {
        items.clear()
        notifyDataSetChanged()
    }

    fun setLoadingVisible(visible: Boolean) {
        // Ignored while load-more is disabled, and a notification is sent only when the flag
        // actually changes.
        if (!loadMoreEnabled) {
            return
        }
        if (loadingVisible != visible) {
            loadingVisible = visible
            notifyDataSetChanged()
        }
    }

    fun resetLoadMore() {
        scrollListener.reset()
    }

    fun setOnLoadMoreListener(onLoadMore: (lastItem: T?) -> Unit) {
        val action: () -> Unit = {
            if (loadingVisible && isLoadMoreEnabled()) {
                val lastItem = when {
                    items.isEmpty() -> null
                    else -> items.getOrNull(items.size - 1)
                }
                onLoadMore(lastItem)
            }
        }
        scrollListener.setLoadMoreAction(action)
    }

    @CallSuper
    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        recyclerView.addOnScrollListener(scrollListener)
    }

    final override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val type = holder.itemViewType
        // The loading row has nothing to bind; every other holder is cast to the subclass type
        // without a check.
        if (type != 100) {
            @Suppress("UNCHECKED_CAST")
            val vh = (holder as VH)
            onBindItem(vh, position)
        }
    }

    final override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            100 -> LoadingViewHolder(
                LayoutInflater.from(parent.context).inflate(
                    R.layout.list_item_loading,
                    parent,
                    false,
                )
            )
            else -> onCreateItemViewHolder(parent, viewType)
        }
    }

    @CallSuper
    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        // Unregistered so this RecyclerView stops delivering scroll events to the tracker once the
        // adapter is detached.
        recyclerView.removeOnScrollListener(scrollListener)
        super.onDetachedFromRecyclerView(recyclerView)
    }

    abstract fun onCreateItemViewHolder(parent: ViewGroup, viewType: Int): VH

    abstract fun onBindItem(holder: VH, position: Int)

    class LoadingViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
