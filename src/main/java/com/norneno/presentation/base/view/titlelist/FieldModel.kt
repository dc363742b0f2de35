package com.norneno.presentation.base.view.titlelist

import com.norneno.data.dto.TextDataType
import com.norneno.data.dto.textdata.TextDataModelName
import com.norneno.presentation.base.view.inputView.InputViewType

/** One field of a [TitleListView]: its name, title, value and how it is edited. */
interface FieldModel {
    val modelName: TextDataModelName
    val title: String
    val message: String?
    val inputViewType: InputViewType
    val isCheckboxSelect: Boolean get() = false
    val isVisible: Boolean get() = true
    fun requiredModel(): Boolean = false
    fun forcePhoneMask(): Boolean = false
    fun selectSpinnerFirstItem(): Boolean = false
    fun textDataType(): TextDataType? = null
}
