/*
 * Collects the foods of each category and its direct subcategories into one list. Repeats are
 * removed by equality, keeping first-seen order, and null categories give an empty list.
 */
package com.norneno.domain.cart

import com.norneno.data.dto.foods.CategoryFood
import com.norneno.data.dto.foods.Food

object FoodCollector {
    fun flattenFoods(categories: List<CategoryFood>?): MutableList<Food> {
        if (categories == null) return mutableListOf()
        val flatFoods = mutableListOf<Food>()
        categories.forEach { category ->
            val categoryFoods = mutableListOf<Food>()
            category.foods?.let { categoryFoods.addAll(it) }
            category.subCategories?.forEach { subCategory ->
                subCategory.foods?.let { categoryFoods.addAll(it) }
            }
            flatFoods.addAll(categoryFoods)
        }
        return flatFoods.toSet().toMutableList()
    }
}
