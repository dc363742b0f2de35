/*
 * Attaches branch modifier groups to food parameters by id. indexById builds a lookup keyed by
 * group id. linkModifierGroups uses it to replace each parameter's groups with those its
 * modifiersGroupsId lists, and linkAllFoods builds the index once and links every food.
 */
package com.norneno.domain.cart

import android.util.SparseArray
import com.norneno.data.dto.foods.CategoryModifiers
import com.norneno.data.dto.foods.Food

class ModifierLinker {

    fun indexById(categoryModifiers: List<CategoryModifiers>): SparseArray<CategoryModifiers> {
        val array = SparseArray<CategoryModifiers>()
        // When ids repeat, the later group wins.
        categoryModifiers.forEach { array.put(it.id, it) }
        return array
    }

    fun linkModifierGroups(
        food: Food,
        branchModifiers: List<CategoryModifiers>?,
        categoriesModifiers: SparseArray<CategoryModifiers>
    ) {
        branchModifiers ?: return
        val parameters = food.parameters ?: return

        parameters.forEach { parameter ->
            val groups = parameter.modifiersGroupsId ?: return@forEach
            // Unknown ids are dropped and the listed order is kept. Parameters without group ids
            // keep their current groups.
            val linked = groups.mapNotNull { categoriesModifiers[it.toInt()] }
            parameter.categoryModifiers = linked.toList()
        }
    }

    fun linkAllFoods(foods: List<Food>, branchModifiers: List<CategoryModifiers>?) {
        branchModifiers ?: return
        val modifiersArray = indexById(branchModifiers)
        foods.forEach { food ->
            linkModifierGroups(food, branchModifiers, modifiersArray)
        }
    }
}
