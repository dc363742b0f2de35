package com.norneno.data.dto

/** A form field the server asks for (regional settings "fields"): {"name": "street", "group": "ADDRESS", "required": true, "length": 100, "type": "STRING"}. */
data class TextData(
    val name: String = "",
    val group: PersonalFields? = null,
    val required: Boolean? = null,
    val length: Int? = null,
    val type: TextDataType? = null,
)
