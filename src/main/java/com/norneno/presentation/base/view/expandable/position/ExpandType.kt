package com.norneno.presentation.base.view.expandable.position

/** The level of a row in a three-level expandable list. */
enum class ExpandType {
    GRANDPARENT, PARENT, CHILD
}
