package com.norneno.presentation.base.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import androidx.annotation.StringRes
import com.norneno.presentation.base.view.base.BaseTextView

/** An empty-state block: a message and a button under it. */
class ShadowNotifyButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    private val textView = BaseTextView(context).apply { gravity = Gravity.CENTER }
    private val button = PrimaryButtonView(context)

    init {
        orientation = VERTICAL
        addView(textView)
        addView(button)
    }

    fun setTexts(@StringRes text: Int, @StringRes buttonText: Int) {
        textView.setText(text)
        button.setText(buttonText)
    }

    fun setOnButtonClickListener(listener: OnClickListener?) = button.setOnClickListener(listener)
}
