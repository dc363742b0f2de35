package com.norneno.presentation.base.view.inputView

/** How a field of a [com.norneno.presentation.base.view.titlelist.TitleListView] takes its value. */
enum class InputViewType {
    EDIT, CLICK, CLICK_NEW, CHECKBOX, SPINNER, TEXT
}
