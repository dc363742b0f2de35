package com.norneno.data.dto.personal

import com.norneno.data.dto.PersonalFields
import com.norneno.data.dto.TextDataType
import com.norneno.data.dto.textdata.TextDataModelName
import com.norneno.presentation.base.view.inputView.InputViewType

/** A field of the personal-info form, made from the server's field and what is known already. */
data class PersonalInfoModel(
    val name: TextDataModelName,
    val group: PersonalFields?,
    val required: Boolean?,
    val length: Int?,
    val hint: String?,
    val value: String,
    val inputType: InputViewType,
    val type: TextDataType?,
)
