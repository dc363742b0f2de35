package app.category.modifier

import com.norneno.presentation.base.adapter.item.ListItem
import kotlin.random.Random

data class CategoryMacros(
    private val itemId: Int
) : ListItem {
    /**
     * Identity comes from itemId; the hash differs even between two reads.
     */
    override val diffId: Int
        get() = itemId

    // A new random hash each time makes the item always count as changed
    override val hash: Int
        get() = Random.nextInt()
}
