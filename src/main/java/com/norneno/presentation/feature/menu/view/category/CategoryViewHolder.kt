/*
 * Base for category rows that redraws text, arrow and fill from the inherited expanded flag.
 * Construction looks up the views, the spacing and two theme colors once, and makes the group view
 * the toggle target. populate copies the custom flag and redraws, and refresh after a toggle
 * redraws again. Subclasses reach the views through protected getters to set margins, dividers and
 * shadows.
 */
package com.norneno.presentation.feature.menu.view.category

import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.view.View
import android.widget.TextView

import androidx.annotation.CallSuper

import app.data.mapping.AppSettingsOpener

import com.norneno.data.dto.foods.CategoryFood
import com.norneno.presentation.base.view.ArrowView
import com.norneno.presentation.base.view.expandable.ExpandableViewHolder
import com.norneno.presentation.base.view.expandable.position.DiffPosition
import com.norneno.presentation.base.view.shadowRoundedView.ShadowPosition
import com.norneno.presentation.base.view.shadowRoundedView.ShadowRoundedView

import ru.NorneNo.MskNakrytPolyanu.R

abstract class CategoryViewHolder : ExpandableViewHolder {

    private val spacing = AppSettingsOpener.getDimenPixels(itemView.context, R.dimen.spacing_big)
    private val container = itemView.findViewById<ShadowRoundedView>(R.id.category_main_group)
    private val topDivider = itemView.findViewById<View>(R.id.category_top_divider)
    private val botDivider = itemView.findViewById<View>(R.id.category_bot_divider)
    private val group = itemView.findViewById<View>(R.id.category_group)
    private val nameView = itemView.findViewById<TextView>(R.id.category_name)
    private val arrow = itemView.findViewById<ArrowView>(R.id.category_arrow)
    private val activeTextColor =
        AppSettingsOpener.getAttrColor(itemView.context, R.attr.colorButtonText)
    private val backgroundColor =
        AppSettingsOpener.getAttrColor(itemView.context, R.attr.colorBackground)
    /**
     * Copied from the bound category in populate; when true, getTextColor picks the accent color
     * for collapsed text.
     */
    private var custom = false

    constructor(view: View) : super(view) {
        // Only clicks on the group view, not the whole row, toggle expansion.
        setToggleClick(group)
    }

    override fun refresh() {
        updateColors()
    }

    @CallSuper
    open fun populate(
        categoryFood: CategoryFood,
        diffPositionType: DiffPosition,
        focused: Boolean = false
    ) {
        // custom must be set before updateColors, which reads it through getTextColor.
        custom = categoryFood.customCategory
        updateColors()
        // Selection follows the expanded flag only on bind; a toggle calls refresh, which leaves
        // it unchanged.
        container.isSelected = isExpanded
    }

    /**
     * Expanded rows use the button-text color for name and arrow with an accent fill; collapsed
     * rows use getTextColor on the background color, and the arrow turns with the flag.
     */
    private fun updateColors() {
        nameView.setTextColor(if (isExpanded) activeTextColor else getTextColor())
        arrow.colorFilter = PorterDuffColorFilter(
            if (isExpanded) activeTextColor else getTextColor(),
            PorterDuff.Mode.MULTIPLY
        )
        arrow.setRotationArrow(isExpanded)
        val fillColor =
            if (isExpanded) AppSettingsOpener.getAccentColor(itemView.context) else backgroundColor
        container.setFillColor(fillColor)
    }

    /**
     * The accent and main-text colors are looked up on each call, unlike the two cached in fields.
     */
    private fun getTextColor(): Int {
        return if (custom) AppSettingsOpener.getAccentColor(itemView.context) else AppSettingsOpener.getAttrColor(
            itemView.context,
            R.attr.colorMainText
        )
    }

    protected fun setShadowType(shadowType: ShadowPosition) {
        container.setShadowType(shadowType)
    }

    protected fun getContainer(): ShadowRoundedView {
        return container
    }

    protected fun getTopDivider(): View {
        return topDivider
    }

    protected fun getBotDivider(): View {
        return botDivider
    }

    protected fun getNameView(): TextView {
        return nameView
    }

    protected fun getSpacing(): Int {
        return spacing
    }
}
