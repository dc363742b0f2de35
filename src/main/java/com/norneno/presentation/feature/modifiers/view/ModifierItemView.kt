package com.norneno.presentation.feature.modifiers.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import app.data.mapping.formatAmount
import app.data.mapping.setVisible
import com.norneno.data.dto.foods.CategoryModifiers
import com.norneno.data.dto.foods.Food
import com.norneno.data.dto.foods.Modifier
import com.norneno.presentation.base.view.shadowRoundedView.ShadowPosition
import com.norneno.presentation.base.view.shadowRoundedView.ShadowRoundedView

/**
 * A modifier of the item (layouts list_item_modifiers, list_one_item_modifiers, list_one_all_item_modifiers):
 * its name and price, how many are chosen, and buttons that ask the screen to add or remove one.
 */
class ModifierItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    /** The screen's listener, under the name the screens use. */
    interface ModifierChangeListener : com.norneno.presentation.feature.modifiers.view.listener.ModifierChangeListener

    private val container = ShadowRoundedView(context)
    private val nameView = TextView(context)
    private val countView = TextView(context)
    private val minusView = TextView(context).apply { text = "−" }
    private val plusView = TextView(context).apply { text = "+" }
    private var notifyListener: (() -> Unit)? = null

    /** The line under the row, shown between rows of one group. */
    val divider = View(context)

    init {
        orientation = VERTICAL
        container.addView(LinearLayout(context).apply {
            addView(nameView, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
            addView(minusView)
            addView(countView)
            addView(plusView)
        })
        addView(container)
        addView(divider, LayoutParams(LayoutParams.MATCH_PARENT, 1))
    }

    fun setNotifyListener(listener: () -> Unit) {
        notifyListener = listener
    }

    fun setModifier(
        food: Food,
        group: CategoryModifiers,
        modifier: Modifier,
        listener: com.norneno.presentation.feature.modifiers.view.listener.ModifierChangeListener,
    ) {
        nameView.text = if (modifier.cost > 0) "${modifier.name} +${modifier.cost.formatAmount()}" else modifier.name
        countView.text = modifier.count.toString()
        minusView.setVisible(modifier.count > 0)
        val redraw: () -> Unit = {
            countView.text = modifier.count.toString()
            minusView.setVisible(modifier.count > 0)
            notifyListener?.invoke()
        }
        nameView.setOnClickListener { listener.onModifierSelected(modifier) }
        plusView.setOnClickListener { listener.onModifierChosen(group, modifier, redraw) }
        minusView.setOnClickListener { listener.onModifierCountChanged(modifier, redraw) }
        plusView.setVisible(!food.isOnlyInforming)
    }

    /** A basket line being edited: the modifiers can still change. */
    fun setEditable() {
        plusView.isEnabled = true
        minusView.isEnabled = true
    }

    /** An item only shown for information: nothing can be chosen. */
    fun setOnlyInforming() {
        plusView.setVisible(false)
        minusView.setVisible(false)
    }

    fun setShadowPosition(position: ShadowPosition) = container.setShadowType(position)
}
