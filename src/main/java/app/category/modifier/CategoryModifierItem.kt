package app.category.modifier

import com.norneno.data.dto.foods.CategoryModifiers
import com.norneno.presentation.base.adapter.item.ListItem
import kotlin.random.Random

data class CategoryModifierItem(
    val categoryModifiers: CategoryModifiers
) : ListItem {
    /**
     * Rows match by categoryModifiers.id, so entries sharing an id look like one row.
     */
    override val diffId: Int
        get() = categoryModifiers.id

    // A new random hash each time makes the item always count as changed
    override val hash: Int
        get() = Random.nextInt()
}
