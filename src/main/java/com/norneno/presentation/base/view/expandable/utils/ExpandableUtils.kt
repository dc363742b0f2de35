package com.norneno.presentation.base.view.expandable.utils

import com.norneno.presentation.base.view.expandable.model.ExpandableWrapper
import com.norneno.presentation.base.view.expandable.position.DiffPosition

object ExpandableUtils {

    /** Marks each row FIRST, INSIDE, LAST or ALONE among the neighbouring rows of its level. */
    fun assignPositions(items: MutableList<out ExpandableWrapper<*, *, *>>) {
        items.forEachIndexed { i, item ->
            val samePrev = i > 0 && items[i - 1].getType() == item.getType()
            val sameNext = i < items.size - 1 && items[i + 1].getType() == item.getType()
            item.setDiffPosition(
                when {
                    samePrev && sameNext -> DiffPosition.INSIDE
                    samePrev -> DiffPosition.LAST
                    sameNext -> DiffPosition.FIRST
                    else -> DiffPosition.ALONE
                }
            )
        }
    }
}
