/*
 * Prunes a cart against the current menu and updates both in place. Each food's parameter count is
 * cleared first. Each cart item is then checked against every food. A food holding the item's
 * parameter id switches to that parameter, and the item is removed if that food lacks one of the
 * item's selected modifiers. A kept item gets the food's cart settings, and the food may take the
 * item's count.
 */
package com.norneno.domain.cart

import com.norneno.data.dto.cart.CartItem
import com.norneno.data.dto.foods.CategoryFood
import com.norneno.data.dto.foods.Food

object CartItemValidator {
    fun filterCartItems(categories: List<CategoryFood>, cartItems: MutableList<CartItem>) {
        val flatFoods = FoodCollector.flattenFoods(categories)
        // With no foods, nothing is cleared or removed.
        if (flatFoods.isEmpty()) return

        fun applyCartItemToFood(food: Food, item: CartItem): Boolean {
            // A food with no parameter of the item's id says nothing about the item, so the item
            // stays valid.
            food.parameters!!.find { param ->
                param.parameterId == item.parameterId
            }?.let { param ->
                val index: Int =
                    food.parameters!!.indexOfFirst { it.parameterId == item.parameterId }
                if (index != -1) {
                    food.chosenParameterPosition = index
                    val foodModifiers =
                        food.chosenParameter.categoryModifiers?.mapNotNull { it.modifiers }
                            ?.flatten()
                    val itemModifiers =
                        item.chosenParameter.categoryModifiers?.mapNotNull { it.modifiers }
                            ?.flatten()
                    // Every chosen modifier of the item must still exist on the food
                    val hasAllModifiers =
                        itemModifiers?.all { it.count == 0 || foodModifiers?.any { m -> m.id == it.id } == true }
                            ?: true

                    if (!hasAllModifiers) {
                        return false
                    }

                    // Only foods without modifiers take the item's count, and a free item resets
                    // it to zero. Foods with modifiers keep the value set by clearParameterCount.
                    if (foodModifiers.isNullOrEmpty()) {
                        food.parameterCount = item.count
                    }
                    if (item.isFreeItem) {
                        food.parameterCount = 0
                    }
                    food.cartSettings?.let { item.cartSettings = it }
                }
                return true
            }
            return true
        }

        fun removeInvalidItems(flatFoods: List<Food>, cartItems: MutableList<CartItem>) {
            flatFoods.forEach { it.clearParameterCount() }
            val iterator = cartItems.iterator()
            while (iterator.hasNext()) {
                val item = iterator.next()
                var isValid = true
                for (food in flatFoods) {
                    isValid = applyCartItemToFood(food, item)
                    // Stops at the first food that rejects the item, so later foods are not
                    // updated for it.
                    if (!isValid) break
                }
                if (!isValid) iterator.remove()
            }
        }

        removeInvalidItems(flatFoods, cartItems)
    }
}
