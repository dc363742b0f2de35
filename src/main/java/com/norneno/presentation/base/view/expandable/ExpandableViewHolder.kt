/*
 * Keeps an expanded flag for each RecyclerView row. A click on the view given to setToggleClick
 * flips the flag and calls the subclass's refresh. It then tells the listener the row's adapter
 * position and type.
 */
package com.norneno.presentation.base.view.expandable

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.norneno.presentation.base.view.expandable.listener.ExpandListener
import com.norneno.presentation.base.view.expandable.position.ExpandType

abstract class ExpandableViewHolder : RecyclerView.ViewHolder {

    private var listener: ExpandListener? = null
    var isExpanded: Boolean = false
    var type = ExpandType.CHILD

    constructor(itemView: View) : super(itemView)

    abstract fun refresh()

    protected fun setToggleClick(view: View) {
        view.setOnClickListener {
            if (isExpanded) collapseItem() else expandItem()
        }
    }

    /**
     * The flag is set before refresh so the redraw reads the new state; with a null listener only
     * the row itself changes.
     */
    private fun expandItem() {
        this.isExpanded = true
        refresh()
        listener?.onExpand(adapterPosition, type)
    }

    private fun collapseItem() {
        this.isExpanded = false
        refresh()
        listener?.onCollapse(adapterPosition, type)
    }

    fun setListener(listener: ExpandListener?) {
        this.listener = listener
    }
}
