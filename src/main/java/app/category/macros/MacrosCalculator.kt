package app.category.macros

import com.norneno.data.dto.foods.CategoryModifiers
import com.norneno.data.dto.foods.Food
import com.norneno.data.dto.foods.Macros

object MacrosCalculator {

    /** Nutrition of the food's chosen variant with the chosen modifiers. */
    fun calculate(food: Food, categories: List<CategoryModifiers>?): Macros {
        val parameter = food.chosenParameter
        val chosen = categories.orEmpty().flatMap { it.modifiers.orEmpty() }.filter { it.count > 0 }
        return Macros().apply {
            calories = parameter.calories + chosen.sumOf { it.calories * it.count }
            proteins = parameter.proteins + chosen.sumOf { it.proteins * it.count }
            fats = parameter.fats + chosen.sumOf { it.fats * it.count }
            carbohydrates = parameter.carbohydrates + chosen.sumOf { it.carbohydrates * it.count }
        }
    }

    /** Price of the items the modifiers screen adds: the variant and the chosen modifiers (per item with the multiplier). */
    fun calculatePrice(food: Food, modifiers: List<CategoryModifiers>): Double {
        val count = food.modifierCount.coerceAtLeast(1)
        val chosen = modifiers.flatMap { it.modifiers.orEmpty() }.sumOf { it.cost * it.count }
        return food.chosenParameter.cost * count + chosen * (if (food.cartSettings?.modifiersMultiplier == true) count else 1)
    }
}
