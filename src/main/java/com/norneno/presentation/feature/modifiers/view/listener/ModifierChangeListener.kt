package com.norneno.presentation.feature.modifiers.view.listener

import com.norneno.data.dto.foods.CategoryModifiers
import com.norneno.data.dto.foods.Modifier

/** What a modifier row asks of its screen; the screen calls the handler when the change is allowed. */
interface ModifierChangeListener {
    fun onModifierSelected(modifier: Modifier)
    fun onModifierChosen(group: CategoryModifiers, modifier: Modifier, handler: () -> Unit)
    fun onModifierCountChanged(modifier: Modifier, handler: () -> Unit)
}
