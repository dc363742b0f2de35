/*
 * Shows a three-level tree of groups, parents and children as one flat RecyclerView list of
 * wrappers, where an expanded wrapper is followed directly by its children. Group and parent
 * holders send expand and collapse requests through the shared listener. Expanding first collapses
 * other expanded rows, then inserts the children, renumbers positions with ExpandableUtils and
 * notifies the RecyclerView. setItems rebuilds the list from new groups and carries over which ids
 * were expanded, while subclasses create and bind the three row kinds with each wrapper's
 * DiffPosition.
 */
package com.norneno.presentation.base.view.expandable

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.norneno.presentation.base.view.expandable.listener.ExpandCallback
import com.norneno.presentation.base.view.expandable.listener.ExpandListener
import com.norneno.presentation.base.view.expandable.model.ExpandableChild
import com.norneno.presentation.base.view.expandable.model.ExpandableGroup
import com.norneno.presentation.base.view.expandable.model.ExpandableParent
import com.norneno.presentation.base.view.expandable.model.ExpandableWrapper
import com.norneno.presentation.base.view.expandable.position.DiffPosition
import com.norneno.presentation.base.view.expandable.position.ExpandType
import com.norneno.presentation.base.view.expandable.utils.ExpandableUtils

abstract class ExpandableAdapter<C, P, GP, PVH, GPVH>(
    ) : RecyclerView.Adapter<RecyclerView.ViewHolder>() where
                                                          C : ExpandableChild,
                                                          P : ExpandableParent<C>,
                                                          GP : ExpandableGroup<P, C>,
                                                          PVH : ExpandableViewHolder,
                                                          GPVH : ExpandableViewHolder {
    // Held only between attach and detach; while it is null, expanding skips the scroll and
    // collapsing skips refreshing the visible holder.
    private var recyclerView: RecyclerView? = null
    private var callback: ExpandCallback? = null

    private val items = mutableListOf<ExpandableWrapper<C, P, GP>>()

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        this.recyclerView = recyclerView
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        this.recyclerView = null
    }

    fun setCallback(callback: ExpandCallback?) {
        this.callback = callback
    }

    override fun getItemViewType(position: Int): Int {
        // Positions outside the flat list map to type 0, which onCreateViewHolder treats as a
        // single item.
        if (position !in items.indices) return 0

        return when (items[position].getType()) {
            ExpandType.GRANDPARENT -> 100
            ExpandType.PARENT -> 101
            ExpandType.CHILD -> 102
            else -> super.getItemViewType(position)
        }
    }

    // Only group and parent holders get the expand listener, so child rows cannot trigger
    // expansion themselves.
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            when (viewType) {
                100 -> {
                    onCreateGroup(parent, viewType).apply {
                        setListener(wrapperListener)
                        type = ExpandType.GRANDPARENT
                    }
                }
                101 -> {
                    onCreateParent(parent, viewType).apply {
                        setListener(wrapperListener)
                        type = ExpandType.PARENT
                    }
                }
                else -> onCreateSingleItem(parent, viewType)
            }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (position !in items.indices) return

        val item = items[position]
        val diff = item.getDiffPosition()

        when (item.getType()) {
            ExpandType.GRANDPARENT -> {
                val vh = holder as ExpandableViewHolder
                // The holder's expanded flag is copied from the wrapper before the subclass binds,
                // since RecyclerView reuses holders between rows.
                vh.isExpanded = item.isExpanded()
                @Suppress("UNCHECKED_CAST")
                onBindGroup(vh as GPVH, position, item.getGroup(), diff)
            }
            ExpandType.PARENT -> {
                val vh = holder as ExpandableViewHolder
                vh.isExpanded = item.isExpanded()
                @Suppress("UNCHECKED_CAST")
                onBindParent(vh as PVH, position, item.getParent(), diff)
            }
            ExpandType.CHILD -> {
                onBindSingleItem(holder, position, item.getChild(), diff)
            }
            else -> Unit
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    // The new wrappers are built while the old list is still present, because buildWrappers reads
    // it to restore expansion; clearing first would lose that state.
    fun setItems(groups: List<GP>) {
        val newWrappers = buildWrappers(groups)
        items.clear()
        items.addAll(newWrappers)

        ExpandableUtils.assignPositions(items)
        notifyDataSetChanged()
    }

    fun collapseAll() {
        collapseWrappers(items)
    }

    fun hasExpanded(): Boolean {
        return items.find { it.isExpanded() } != null
    }

    private fun buildWrappers(groups: List<GP>): MutableList<ExpandableWrapper<C, P, GP>> {
        // Создание корневых элементов
        val newItems = groups
            .map { group -> ExpandableWrapper<C, P, GP>(group) }
            .toMutableList()

        // Восстановление раскрытого состояния
        items.forEach { item ->
            if (item.isExpanded() && item.getChildren() != null) {
                // Old wrappers are visited in list order, and an expanded parent sits after its
                // expanded group. By the time a parent is looked up, its group's children are
                // already in newItems, so the parent can be matched by id as well.
                val index = newItems.indexOfFirst { it.getId() == item.getId() }
                // NO_POSITION is -1, the value indexOfFirst returns when no id matches, so ids
                // missing from the new groups are skipped.
                if (index > RecyclerView.NO_POSITION) {
                    newItems[index].setExpanded(true)
                    newItems.addAll(index + 1, newItems[index].getChildren()!!)
                }
            }
        }

        return newItems
    }

    private val wrapperListener = object : ExpandListener {
        override fun onExpand(position: Int, type: ExpandType) {
            updateExpanded(position, type, true)
        }

        override fun onCollapse(position: Int, type: ExpandType) {
            // The position is ignored, because collapsing works on every expanded row of the given
            // type.
            collapseType(type)
        }
    }

    fun updateExpanded(position: Int, type: ExpandType, notify: Boolean = false) {
        if (position < 0 || position >= items.size) return

        val wrapper = items[position]
        // Expanding an already expanded row does nothing, so its children are never inserted
        // twice.
        if (wrapper.isExpanded()) return

        // Expanding a group collapses every expanded row, and expanding a parent collapses only
        // expanded parents. A child type collapses nothing.
        collapseWrappers(items, wrapper.getType())

        wrapper.setExpanded(true)

        // Read again because the collapse above may have removed rows before this wrapper; for
        // example, a group at 5 moves to 2 after an earlier group with 3 children closes.
        val current = items.indexOf(wrapper)
        val children = wrapper.getChildren()

        if (children != null) {
            items.addAll(current + 1, children)

            ExpandableUtils.assignPositions(items)

            notifyItemRangeInserted(current + 1, children.size)
            notifyItemChanged(current)
            // Besides the new block, the expanded row and the row right after the block are
            // rebound.
            notifyItemChanged(current + children.size + 1)
        }

        // The callback checks the type passed in, not the wrapper's own type, and fires only when
        // notify is true, as it is for listener-driven expansions.
        if (notify && type == ExpandType.GRANDPARENT) callback?.onGrandparentExpanded()

        // Scrolls to the expanded row even when it had no children.
        recyclerView?.smoothScrollToPosition(current)
    }

    private fun collapseType(type: ExpandType, notify: Boolean = true) {
        collapseWrappers(items, type)

        if (notify && type == ExpandType.GRANDPARENT) callback?.onGrandparentCollapsed()
    }

    private fun collapseHolder(wrapper: ExpandableWrapper<C, P, GP>) {
        val position = items.indexOf(wrapper)
        if (position < 0) return

        val rv = recyclerView ?: return

        // Looked up before removal so the position still matches the rendered row; only a row
        // currently on screen has a holder to refresh.
        val viewHolder = rv.findViewHolderForAdapterPosition(position)
        if (viewHolder is ExpandableViewHolder) {
            // Collapse on the rendered holder (when possible)
            viewHolder.isExpanded = false
            viewHolder.refresh()
        }
    }

    /**
     * Внутренний метод для фактического сворачивания.
     * @param type Тип элементов для сворачивания (или ExpandType.GRANDPARENT для всех).
     */
    private fun collapseWrappers(items: MutableList<ExpandableWrapper<C, P, GP>>,
                                 type: ExpandType = ExpandType.GRANDPARENT) {
        val toRemove = mutableListOf<ExpandableWrapper<C, P, GP>>()
        val toUpdate = mutableListOf<ExpandableWrapper<C, P, GP>>()

        // Rows are collected first and removed only after both loops, since in every call here the
        // list being iterated is this.items, the same list that loses the descendants.
        items.forEach { item ->
            val collapse = when (type) {
                // GRANDPARENT selects every expanded row at any level, PARENT selects only
                // expanded parents, and any other type selects none.
                ExpandType.GRANDPARENT -> item.isExpanded()
                ExpandType.PARENT -> item.isExpanded() && item.getType() == type
                else -> false
            }
            if (collapse) toUpdate += item
        }
        toUpdate.forEach { item ->
            item.setExpanded(false)
            collapseHolder(item)
            toRemove += collectDescendants(item)
        }

        // Удаляем все дочерние элементы из списка данных
        if (toRemove.isEmpty()) return
        this.items.removeAll(toRemove)

        // Обновляем позиции оставшихся элементов
        ExpandableUtils.assignPositions(this.items)

        // A full refresh is used because the removed rows can be scattered across the list.
        notifyDataSetChanged()
    }

    private fun collectDescendants(item: ExpandableWrapper<C, P, GP>):
            List<ExpandableWrapper<C, P, GP>> {
        // Returns the direct children plus the children of each child parent, two levels deep,
        // whether or not that parent was expanded. removeAll simply skips any rows that are not in
        // the list.
        val children = item.getChildren() ?: return emptyList()

        val result = mutableListOf<ExpandableWrapper<C, P, GP>>()
        val toCollapse = mutableListOf<ExpandableWrapper<C, P, GP>>()
        result.addAll(children)

        toCollapse += children.filter { it.getType() == ExpandType.PARENT }
        toCollapse.forEach {
            result += it.getChildren() ?: emptyList()
        }
        return result
    }

    // ====== абстрактные методы ======

    abstract fun onCreateSingleItem(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder
    abstract fun onCreateGroup(parent: ViewGroup, viewType: Int): GPVH
    abstract fun onCreateParent(parent: ViewGroup, viewType: Int): PVH

    abstract fun onBindSingleItem(holder: RecyclerView.ViewHolder, position: Int, item: C, diff: DiffPosition)
    abstract fun onBindGroup(holder: GPVH, position: Int, group: GP, diff: DiffPosition)
    abstract fun onBindParent(holder: PVH, position: Int, parent: P, diff: DiffPosition)
}
