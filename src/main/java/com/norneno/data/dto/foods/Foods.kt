package com.norneno.data.dto.foods

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import com.norneno.data.dto.Image
import com.norneno.data.dto.JsonCreator
import com.norneno.data.dto.JsonParcelable
import com.norneno.data.dto.cart.CartSettings
import com.norneno.data.dto.cart.CartSpecialOffer

/** Nutrition per portion (КБЖУ). */
open class Macros : java.io.Serializable {
    var calories: Double = 0.0
    var proteins: Double = 0.0
    var fats: Double = 0.0
    var carbohydrates: Double = 0.0

    fun ifMacros() = calories > 0 || proteins > 0 || fats > 0 || carbohydrates > 0
}

/** How many modifiers of a group may be chosen: all or one of them, each once or many times. */
enum class SelectType { ALL_UNLIMITED, ALL_ONE, ONE_UNLIMITED, ONE_ONE }

/** An addition to an item (sauce, size...); foodCount is how many are chosen. */
data class Modifier(
    val id: Int = 0,
    val name: String = "",
    val cost: Double = 0.0,
    @SerializedName("count") var foodCount: Int = 0,
) : Macros() {
    val count: Int
        get() = foodCount

    fun sameWithModifier(other: Modifier) = name == other.name && cost == other.cost
}

/** A group of modifiers with its limits. */
data class CategoryModifiers(
    val id: Int = 0,
    val name: String = "",
    @SerializedName("select_type") val selectType: SelectType = SelectType.ALL_UNLIMITED,
    @SerializedName("minimum_count") val minimumCount: Int = 0,
    @SerializedName("maximum_count") val maximumCount: Int = 0,
    @SerializedName("required") val isRequired: Boolean = false,
    val modifiers: List<Modifier>? = null,
) : java.io.Serializable {
    fun clone() = copy(modifiers = modifiers?.map { it.copy() })
}

/** A variant of an item (size, weight) with its own price, modifiers and offers. */
data class FoodParameter(
    @SerializedName("id") val parameterId: Int = 0,
    val name: String = "",
    val cost: Double = 0.0,
    val bonuses: Int = 0,
    @SerializedName("modifiers_groups_id") val modifiersGroupsId: List<Int>? = null,
    @SerializedName("special_offers") val specialOffers: List<CartSpecialOffer> = listOf(),
) : Macros() {
    /** Modifier groups linked from the branch's list by [modifiersGroupsId]. */
    var categoryModifiers: List<CategoryModifiers>? = null

    val fullDescription: String
        get() = (listOf(name) + chosenModifiers().map { it.name }).filter { it.isNotEmpty() }.joinToString(", ")

    val modifiersCount: Int
        get() = chosenModifiers().sumOf { it.count }

    val isRequiredModifiers: Boolean
        get() = categoryModifiers?.any { it.isRequired } == true

    fun chosenModifiers() = categoryModifiers.orEmpty().flatMap { it.modifiers.orEmpty() }.filter { it.count > 0 }

    fun clearModifiers() = categoryModifiers?.forEach { group -> group.modifiers?.forEach { it.foodCount = 0 } }

    fun clone(): FoodParameter = Gson().fromJson(Gson().toJson(this), FoodParameter::class.java)

    /**
     * Price of [count] items with the chosen modifiers; the modifiers are paid per item with [modifiersMultiplier],
     * else once. Offers shown as an old price lower the price unless [ignoreOffers]; [minusDiscount] lowers it by them too.
     */
    fun getCalculatedPriceFull(count: Int, ignoreOffers: Boolean, minusDiscount: Boolean, modifiersMultiplier: Boolean): Double {
        val modifiers = chosenModifiers().sumOf { it.cost * it.count }
        val price = cost * count + modifiers * (if (modifiersMultiplier) count else 1)
        if (ignoreOffers && !minusDiscount) return price
        val discount = specialOffers.filter { it.showInOldPrice }.sumOf { it.discountPer(cost) } * count
        return (price - discount).coerceAtLeast(0.0)
    }
}

data class FoodOptions(val recommend: Boolean = false) : java.io.Serializable

/** Bonus rules of an item: may be paid with bonuses, earns bonuses. */
data class FoodBonuses(val withdraw: Boolean? = null, val accrual: Boolean? = null) : java.io.Serializable

data class Label(val id: Int = 0, val name: String? = null, val color: String? = null) : java.io.Serializable

/** An item of the menu. */
class Food(
    val id: Int = 0,
    val name: String = "",
    val description: String? = null,
    val image: Image? = null,
    @SerializedName("category_id") val categoryId: Int = 0,
    @SerializedName("published") val isPublished: Boolean = true,
    @SerializedName("popular_sort") val popularSort: Int = 0,
    @SerializedName("only_informing") val isOnlyInforming: Boolean = false,
    val options: FoodOptions? = null,
    @SerializedName("labels_id") val labelsId: List<Int>? = null,
    @SerializedName("cart_settings") val cartSettings: CartSettings? = null,
    val bonuses: FoodBonuses? = null,
    var parameters: List<FoodParameter>? = null,
) : JsonParcelable() {
    var index: Int = 0
    var labels: MutableList<Label> = mutableListOf()
    var chosenParameterPosition: Int = 0
    /** How many of the chosen parameter are in the basket; modifierCount: how many the modifier screen adds. */
    var parameterCount: Int = 0
    var modifierCount: Int = 0
    var fromCart: Boolean = false

    /** The chosen variant; setting one replaces the variant with its id (or adds it) and chooses it. */
    var chosenParameter: FoodParameter
        get() = parameters?.getOrNull(chosenParameterPosition) ?: parameters?.firstOrNull() ?: FoodParameter()
        set(value) {
            val list = parameters.orEmpty().toMutableList()
            val position = list.indexOfFirst { it.parameterId == value.parameterId }
            if (position >= 0) list[position] = value else list.add(value)
            parameters = list
            chosenParameterPosition = if (position >= 0) position else list.size - 1
        }

    val chosenParameterId: Int
        get() = chosenParameter.parameterId

    fun incParameterCount() {
        parameterCount++
    }

    fun decParameterCount() {
        if (parameterCount > 0) parameterCount--
    }

    fun clearParameterCount() {
        parameterCount = 0
    }

    companion object {
        @JvmField
        val CREATOR = JsonCreator(Food::class.java)
    }
}

/** A menu category; custom ones (recommended, popular, favourites) are made by the app. */
data class CategoryFood(
    val id: Int = 0,
    var index: Int = 0,
    @SerializedName("parent_id") val parentId: Int = 0,
    val name: String = "",
    var foods: MutableList<Food>? = null,
    @SerializedName("sub_categories") var subCategories: MutableList<CategoryFood>? = null,
    val published: Boolean = true,
    val customCategory: Boolean = false,
) : java.io.Serializable {
    fun isNotExistsParent() = parentId == 0
}

/** The menu as the app shows it: root categories with their sub-categories. */
class MenuFood(val categories: MutableList<CategoryFood>)

/** Days of the week (1 Monday … 7 Sunday) something is on (see DaysOfWeekSerializer for the JSON). */
data class DaysOfWeek(val days: List<Int> = listOf()) : java.io.Serializable
