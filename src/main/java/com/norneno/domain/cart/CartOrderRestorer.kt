/*
 * Rebuilds cart items from saved data against a branch's current menu. restoreCart turns each
 * saved order line into a new item on a cloned published parameter and copies the saved modifier
 * counts onto it. It drops a line whose selection breaks a group's limits or that came from a
 * free-item offer. rebuildCartItem links the branch's modifier groups onto a food and copies a
 * saved item's positive modifier counts onto it. It then wraps the food together with the saved
 * item's free flag, offer id and creation time.
 */
package com.norneno.domain.cart

import com.norneno.data.dto.cart.CartItem
import com.norneno.data.dto.foods.Food
import com.norneno.data.dto.foods.FoodParameter
import com.norneno.data.dto.foods.Modifier
import com.norneno.data.dto.history.CartOrder
import com.norneno.data.dto.history.CartOrderItem
import com.norneno.data.dto.specialOffers.SpecialOfferTypeParser
import com.norneno.data.ws.response.BranchDataResponse
import com.norneno.domain.bonuscalc.ModifierLimits

object CartOrderRestorer {
    fun findFoodForItem(item: CartItem?, branch: BranchDataResponse?): Food? {
        if (item == null || branch == null) return null
        // Returns the first food in branch order with a parameter of the item's parameter id.
        // Returns null if no food matches or the branch has no items.
        return branch.getItems()?.firstOrNull { food ->
            food.parameters?.any { it.parameterId == item.parameterId } == true
        }
    }

    private fun applyModifierCount(modifiers: List<Modifier>, modifier: Modifier) {
        // A saved modifier matches by id or by sameWithModifier. The first match's count becomes
        // foodCount, and unmatched menu modifiers keep theirs.
        modifiers.find { it.id == modifier.id || it.sameWithModifier(modifier) }
            ?.let {
                modifier.foodCount = it.count
            }
    }

    fun hasInvalidModifiers(foodParameter: FoodParameter, modifiers: List<Modifier>?): Boolean {
        // Returns true as soon as one group is invalid, and false if the parameter has no groups.
        // A group's selection is the sum of the counts of the saved modifiers that match its
        // members.
        return foodParameter.categoryModifiers?.any { categoryModifiers ->
            var selected = 0
            categoryModifiers.modifiers?.forEach { modifier ->
                modifiers?.firstOrNull { it.id == modifier.id || it.sameWithModifier(modifier) }
                    ?.let { selected += it.count }
            }
            // This limit comes from ModifierLimits, while the first clause below reads the group's
            // own maximumCount field.
            val maximumCount = ModifierLimits.of(categoryModifiers)
            // A group is fine when it has no limits, is optional and unused, or its selection fits the limits
            val isInvalid = !(
                categoryModifiers.minimumCount == 0 && categoryModifiers.maximumCount == 0
                        || !categoryModifiers.isRequired && selected == 0
                        || (!categoryModifiers.isRequired || selected != 0)
                        && maximumCount >= selected && categoryModifiers.minimumCount <= selected
                )
            // Example: a required group with minimumCount 1 and nothing selected fails every
            // clause unless its own min and max are both 0. An optional group whose maximumCount
            // and limit are 2, with 3 selected, is also invalid.
            isInvalid
        } ?: false
    }

    private fun applyParameterModifiers(modifiers: List<Modifier>?, parameter: FoodParameter) {
        modifiers?.let { savedModifiers ->
            parameter.categoryModifiers?.flatMap {
                it.modifiers ?: emptyList()
            }?.forEach { modifier ->
                applyModifierCount(savedModifiers, modifier)
            }
        }
    }

    fun hashMatches(cart: CartItem, actualCartItem: CartItem): Boolean {
        // The only test is equality of the two hashWithOfferId(false, false) values; no fields are
        // compared directly.
        val savedHash = cart.hashWithOfferId(false, false)
        val actualHash =
            actualCartItem.hashWithOfferId(false, false)
        return savedHash == actualHash
    }

    fun rebuildCartItem(
        cart: CartItem,
        food: Food,
        itemCount: Int,
        response: BranchDataResponse
    ): CartItem {
        val modifierLinker = ModifierLinker()
        response.modifiers?.let { modifiers ->
            val index = modifierLinker.indexById(categoryModifiers = modifiers)
            // Replaces categoryModifiers on each parameter that lists group ids, so the counts
            // copied next land on the newly linked groups.
            modifierLinker.linkModifierGroups(
                food = food,
                branchModifiers = modifiers,
                categoriesModifiers = index
            )
            // Copy the chosen modifier counts of the saved item onto the actual food
            cart.chosenParameter.categoryModifiers?.forEach { savedModifierCategory ->
                savedModifierCategory.modifiers?.forEach { savedModifier ->
                    if (savedModifier.count > 0) {
                        // Only the food's chosen parameter receives counts, matched first by group
                        // id and then by modifier id. Saved entries with no match are skipped.
                        food.chosenParameter.categoryModifiers
                            ?.find { it.id == savedModifierCategory.id }
                            ?.modifiers
                            ?.find { it.id == savedModifier.id }
                            ?.foodCount = savedModifier.count
                    }
                }
            }
        }
        // The new item takes the food's chosen parameter and itemCount rather than the saved
        // item's count.
        return CartItem(
            food,
            food.chosenParameter,
            itemCount
        ).apply {
            isFreeItem = cart.isFreeItem
            offerId = cart.offerId
            timestampCreate = cart.timestampCreate
        }
    }

    /**
     * Lines that cannot be restored are dropped, so the result can be shorter than the order.
     */
    fun restoreCart(cartOrder: CartOrder, response: BranchDataResponse): List<CartItem> =
        cartOrder.items.mapNotNull { restoreItem(it, response) }

    // The first published parameter with the item's id decides; invalid modifiers or free offers drop the item
    private fun restoreItem(item: CartOrderItem, branch: BranchDataResponse): CartItem? {
        return branch.getItems()?.firstNotNullOfOrNull { food ->
            food.takeIf { it.isPublished }?.parameters?.firstNotNullOfOrNull { param ->
                param
                    .takeIf { it.parameterId == item.id }
                    ?.clone()
                    ?.also { parameter ->
                        applyParameterModifiers(item.modifiers, parameter)
                        // These returns exit restoreItem itself, so a failing line is dropped
                        // rather than retried on later foods or parameters.
                        if (hasInvalidModifiers(param, item.modifiers)) return null
                        if (item.offers?.any { SpecialOfferTypeParser.isFreeItem(it.type) } == true) return null
                    }
                    ?.let { CartItem(food, it, item.count) }
            }
        }
    }
}
