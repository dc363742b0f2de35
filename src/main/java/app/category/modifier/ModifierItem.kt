/*
 * Wraps one modifier with its category as a list row. Its diffId is the modifier id, and its hash
 * is a fresh random number on every read.
 */
package app.category.modifier

import com.norneno.data.dto.foods.CategoryModifiers
import com.norneno.data.dto.foods.Modifier
import com.norneno.presentation.base.adapter.item.ListItem
import kotlin.random.Random

data class ModifierItem(
    val categoryModifiers: CategoryModifiers,
    val modifier: Modifier
) : ListItem {
    override val diffId: Int
        get() = modifier.id

    override val hash: Int
        get() = Random.nextInt()
}
