package com.norneno.presentation.base.view

import android.content.Context
import android.graphics.Paint
import android.util.AttributeSet
import com.norneno.presentation.base.view.base.BaseTextView

class UnderlineTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    BaseTextView(context, attrs) {

    init {
        paintFlags = paintFlags or Paint.UNDERLINE_TEXT_FLAG
    }
}
