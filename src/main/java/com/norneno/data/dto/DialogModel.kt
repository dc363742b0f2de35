package com.norneno.data.dto

/** A button of a dialog. */
data class DialogModel(
    val title: String,
    val subtitle: String?,
    val onClick: () -> Unit,
    val closeOnClick: Boolean,
)
