/*
 * Category row for the top list: after the base populate it sets the name, shows the top divider
 * only for FIRST and ALONE rows, and sets vertical margins.
 */
package com.norneno.presentation.feature.menu.view.category

import android.view.View

import app.data.mapping.ViewUtils

import com.norneno.data.dto.foods.CategoryFood
import com.norneno.presentation.base.view.expandable.position.DiffPosition
import com.norneno.presentation.base.view.shadowRoundedView.ShadowPosition

class TopCategoryHolder : CategoryViewHolder {

    constructor(itemView: View) : super(itemView) {
        setShadowType(ShadowPosition.NONE)
        // A negative right margin of spacing lets the container reach that far past the row's
        // right edge.
        getContainer().setMargins(0, 0, -getSpacing(), 0)
    }

    override fun populate(
        categoryFood: CategoryFood,
        diffPositionType: DiffPosition,
        focused: Boolean
    ) {
        super.populate(categoryFood, diffPositionType, focused)

        getNameView().text = categoryFood.name

        ViewUtils.setVisible(
            getTopDivider(),
            diffPositionType == DiffPosition.FIRST || diffPositionType == DiffPosition.ALONE
        )
        // Between them, the three spacing branches give every LAST or ALONE row spacing below,
        // whatever its custom and expanded flags. For example, an ALONE, custom, collapsed row
        // hits the first branch, and a LAST, custom, collapsed row hits the third. FIRST and
        // INSIDE rows get zero top and bottom.
        when {
            diffPositionType == DiffPosition.ALONE && !isExpanded && categoryFood.customCategory ->
                getContainer().updateMargins(bottom = getSpacing())
            (diffPositionType == DiffPosition.LAST || diffPositionType == DiffPosition.ALONE) && (!categoryFood.customCategory || isExpanded) ->
                getContainer().updateMargins(bottom = getSpacing())
            diffPositionType == DiffPosition.LAST && categoryFood.customCategory ->
                getContainer().updateMargins(bottom = getSpacing())
            else -> getContainer().updateMargins(
                top = 0, bottom = 0
            )
        }
    }
}
