package com.norneno.presentation.base.view.expandable.model

import com.norneno.presentation.base.view.expandable.position.DiffPosition
import com.norneno.presentation.base.view.expandable.position.ExpandType

/** One row of an expandable list: a group, one of its parents or one of their children. */
class ExpandableWrapper<C : ExpandableChild, P : ExpandableParent<C>, GP : ExpandableGroup<P, C>> private constructor(
    private val type: ExpandType,
    private val group: GP,
    private val parent: P?,
    private val child: C?,
) {
    private var expanded = false
    private var diffPosition = DiffPosition.ALONE
    private val childWrappers: List<ExpandableWrapper<C, P, GP>>? by lazy {
        when (type) {
            ExpandType.GRANDPARENT -> group.parents.map { ExpandableWrapper(ExpandType.PARENT, group, it, null) }
            ExpandType.PARENT -> parent!!.children.map { ExpandableWrapper<C, P, GP>(ExpandType.CHILD, group, parent, it) }
            ExpandType.CHILD -> null
        }
    }

    constructor(group: GP) : this(ExpandType.GRANDPARENT, group, null, null)

    fun getType() = type
    fun getDiffPosition() = diffPosition
    fun setDiffPosition(position: DiffPosition) {
        diffPosition = position
    }
    fun isExpanded() = expanded
    fun setExpanded(expanded: Boolean) {
        this.expanded = expanded
    }
    fun getGroup(): GP = group
    fun getParent(): P = parent!!
    fun getChild(): C = child!!
    fun getChildren() = childWrappers
    fun getId(): Int = (child ?: parent ?: group).hashCode()
}
