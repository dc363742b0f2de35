/*
 * List item keyed by itemId, with a constant hash of 0 rather than a random one.
 */
package app.category.modifier

import com.norneno.presentation.base.adapter.item.ListItem

data class CategoryModifierDescription(
    private val itemId: Int
) : ListItem {
    override val diffId: Int
        get() = itemId

    override val hash: Int
        get() = 0
}
