package com.norneno.presentation.base.view

import android.content.Context
import android.util.AttributeSet
import android.widget.EditText
import android.widget.LinearLayout
import androidx.core.widget.doAfterTextChanged

/** A search field that reports each change of its text. */
class SearchView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    private val input = EditText(context).apply { setSingleLine() }

    var onQueryChanged: ((String) -> Unit)? = null

    val query: String get() = input.text.toString()

    init {
        addView(input, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        input.doAfterTextChanged { onQueryChanged?.invoke(it?.toString() ?: "") }
    }

    fun clear() = input.setText("")
}
