package com.norneno.presentation.base.adapter.item

/** An item of a list compared by a DiffUtil callback: the same item by [diffId], the same content by [hash]. */
interface ListItem {
    val diffId: Int
    val hash: Int
}
