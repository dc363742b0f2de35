package com.norneno.presentation.feature.modifiers.view

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import app.data.mapping.formatAmount
import com.norneno.data.dto.foods.Macros
import ru.NorneNo.MskNakrytPolyanu.R

/** Nutrition facts: calories, proteins, fats and carbohydrates, under a title when asked. */
class HeaderMacrosView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    private val titleView = TextView(context).apply { setText(R.string.modifier_energy_value_title) }
    private val valuesView = TextView(context)

    init {
        orientation = VERTICAL
        addView(titleView)
        addView(valuesView)
    }

    fun bind(macros: Macros, showTitle: Boolean) {
        titleView.visibility = if (showTitle) VISIBLE else GONE
        valuesView.text = context.getString(
            R.string.macros_values,
            macros.calories.formatAmount(), macros.proteins.formatAmount(), macros.fats.formatAmount(), macros.carbohydrates.formatAmount()
        )
    }

    fun setMacros(macros: Macros) = bind(macros, false)

    companion object {
        @JvmStatic
        fun create(context: Context?) = HeaderMacrosView(requireNotNull(context))
    }
}
