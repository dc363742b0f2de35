package com.norneno.presentation.base.view

import android.content.Context
import android.widget.LinearLayout
import android.widget.NumberPicker

/** A wheel of items with "close" and "apply" buttons, shown in a bottom dialog. */
class PickerView(context: Context) : LinearLayout(context) {
    private val wheel = NumberPicker(context)
    private val closeButton = PrimaryButtonView(context).apply { setText(android.R.string.cancel) }
    private val applyButton = PrimaryButtonView(context).apply { setText(android.R.string.ok) }

    init {
        orientation = VERTICAL
        addView(wheel)
        addView(LinearLayout(context).apply {
            addView(closeButton, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
            addView(applyButton, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        })
    }

    fun <T> setItems(
        items: List<T>,
        selectedItem: T,
        itemMapper: (T) -> String,
        closeListener: () -> Unit,
        applyListener: (T) -> Unit,
    ) {
        wheel.displayedValues = null
        wheel.minValue = 0
        wheel.maxValue = (items.size - 1).coerceAtLeast(0)
        if (items.isNotEmpty()) wheel.displayedValues = items.map(itemMapper).toTypedArray()
        wheel.value = items.indexOf(selectedItem).coerceAtLeast(0)
        closeButton.setOnClickListener { closeListener() }
        applyButton.setOnClickListener { if (items.isNotEmpty()) applyListener(items[wheel.value]) else closeListener() }
    }

    fun setStringItems(
        items: List<String>,
        selectedItem: String?,
        closeListener: () -> Unit,
        applyListener: (String) -> Unit,
    ) = setItems(items, selectedItem ?: "", { it }, closeListener, applyListener)
}
