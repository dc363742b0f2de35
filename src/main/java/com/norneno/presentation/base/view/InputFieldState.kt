package com.norneno.presentation.base.view

/** The current value of one input field. */
interface InputFieldState {
    val value: String?
    fun setText(text: String?)
    fun setCheckbox(checked: Boolean)
    fun text(): String? = value
    fun getTextValue(): String = value ?: ""
    fun updateText(text: String) = setText(text)
}
