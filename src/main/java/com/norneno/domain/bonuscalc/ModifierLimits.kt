package com.norneno.domain.bonuscalc

import app.data.mapping.getStringRes
import com.norneno.data.dto.foods.CategoryModifiers
import com.norneno.data.dto.foods.Modifier
import com.norneno.data.dto.foods.SelectType
import ru.NorneNo.MskNakrytPolyanu.R

/** Limits of a modifier group by its select type and its minimum/maximum counts. */
object ModifierLimits {
    private var ignoreLimits = false

    fun setIgnoreLimits(ignore: Boolean) {
        ignoreLimits = ignore
    }

    /** The most modifiers the group takes. */
    fun of(group: CategoryModifiers): Int {
        if (group.maximumCount > 0) return group.maximumCount
        return when (group.selectType) {
            SelectType.ALL_UNLIMITED -> Int.MAX_VALUE
            SelectType.ALL_ONE -> group.modifiers?.size ?: 0
            SelectType.ONE_UNLIMITED -> Int.MAX_VALUE
            SelectType.ONE_ONE -> 1
        }
    }

    /** The least modifiers the group needs. */
    private fun minimumOf(group: CategoryModifiers): Int =
        if (group.isRequired) maxOf(group.minimumCount, 1) else group.minimumCount

    private fun selected(group: CategoryModifiers): Int = group.modifiers?.sumOf { it.count } ?: 0

    /** The first group whose choice breaks its limits, as a message. */
    fun validate(groups: List<CategoryModifiers>): String? {
        if (ignoreLimits) return null
        for (group in groups) {
            val count = selected(group)
            if (count < minimumOf(group)) return message(R.string.modifier_error_min, group, minimumOf(group))
            if (count > of(group)) return message(R.string.modifier_error_max, group, of(group))
        }
        return null
    }

    /** Adds one [modifier] to the group if its limits allow; in a one-of group it replaces the choice. */
    fun checkSelection(group: CategoryModifiers, modifier: Modifier, handler: () -> Unit): String? {
        when (group.selectType) {
            SelectType.ONE_ONE -> group.modifiers?.forEach { it.foodCount = 0 }
            else -> when {
                group.selectType == SelectType.ALL_ONE && modifier.count > 0 -> return null
                group.selectType == SelectType.ONE_UNLIMITED && modifier.count == 0 -> group.modifiers?.forEach { it.foodCount = 0 }
                !ignoreLimits && selected(group) >= of(group) -> return message(R.string.modifier_error_max, group, of(group))
            }
        }
        modifier.foodCount = modifier.count + 1
        handler()
        return null
    }

    /** Takes one [modifier] off. */
    fun changeCount(modifier: Modifier, handler: () -> Unit) {
        modifier.foodCount = modifier.count - 1
        handler()
    }

    private fun message(res: Int, group: CategoryModifiers, count: Int): String =
        String.format(getStringRes(res), group.name, count)
}
