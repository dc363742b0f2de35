/*
 * Category row for the lower list that sets its name, bottom divider, margin and shadow from its
 * place in a group. The base populate runs first to set colors and selection; then the row's
 * DiffPosition picks one container shape.
 */
package com.norneno.presentation.feature.menu.view.category

import android.view.View

import app.data.mapping.ViewUtils

import com.norneno.data.dto.foods.CategoryFood
import com.norneno.presentation.base.view.expandable.position.DiffPosition
import com.norneno.presentation.base.view.shadowRoundedView.ShadowPosition

class BottomCategoryHolder : CategoryViewHolder {

    private val rootView = itemView

    constructor(view: View) : super(view)

    override fun populate(
        categoryFood: CategoryFood,
        diffPositionType: DiffPosition,
        focused: Boolean
    ) {
        super.populate(categoryFood, diffPositionType, focused)

        getNameView().text = categoryFood.name

        rootView.setTag(diffPositionType.toString())

        // The bottom divider shows only when another row follows, so it is hidden for ALONE and
        // LAST.
        ViewUtils.setVisible(
            getBotDivider(),
            (diffPositionType != DiffPosition.ALONE && diffPositionType != DiffPosition.LAST)
        )
        // Only rows that end a group (LAST, ALONE) get a bottom margin of spacing; FIRST and
        // INSIDE get 0 so the container pieces of one group stay flush.
        when (diffPositionType) {
            DiffPosition.FIRST -> {
                getContainer().updateMargins(bottom = 0)
                getContainer().setShadowType(ShadowPosition.FIRST)
            }
            DiffPosition.LAST -> {
                getContainer().updateMargins(bottom = getSpacing())
                getContainer().setShadowType(ShadowPosition.LAST)
            }
            DiffPosition.INSIDE -> {
                getContainer().updateMargins(bottom = 0)
                getContainer().setShadowType(ShadowPosition.INSIDE)
            }
            DiffPosition.ALONE -> {
                getContainer().updateMargins(bottom = getSpacing())
                getContainer().setShadowType(ShadowPosition.ALONE)
            }
        }
    }

}
