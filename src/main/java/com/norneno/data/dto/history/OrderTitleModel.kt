package com.norneno.data.dto.history

import com.norneno.data.dto.textdata.TextDataModelName
import com.norneno.presentation.base.view.inputView.InputViewType
import com.norneno.presentation.base.view.titlelist.FieldModel

/** A read-only row of the order details: title and value, the value in [color] when [isColored]. */
class OrderTitleModel(
    override val modelName: TextDataModelName,
    override val title: String,
    override val message: String?,
    val color: Int = 0,
    val isColored: Boolean = false,
) : FieldModel {
    override val inputViewType: InputViewType
        get() = InputViewType.TEXT
}
