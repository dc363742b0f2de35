package com.norneno.presentation.base.view.expandable.model

/** A row of the lowest level. */
interface ExpandableChild

/** A row of the middle level, opening to its children. */
interface ExpandableParent<C : ExpandableChild> : ExpandableChild {
    val children: List<C>
}

/** A row of the top level, opening to its parents. */
interface ExpandableGroup<P : ExpandableParent<C>, C : ExpandableChild> : ExpandableChild {
    val parents: List<P>
}
