package app.category.modifier

import com.norneno.presentation.base.adapter.item.ListItem
import kotlin.random.Random

/**
 * update changes only the hash; the row identity stays itemId.
 */
data class CategoryModifierHeader(
    private val itemId: Int,
    private val update: Boolean
) : ListItem {
    override val diffId: Int
        get() = itemId

    // When update is set, a random hash forces the item to be redrawn
    override val hash: Int
        get() = if (update.not()) 0 else Random.nextInt()
}
