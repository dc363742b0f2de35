package com.norneno.presentation.feature.menu.view

import android.content.Context
import android.widget.LinearLayout
import android.widget.TextView
import app.data.mapping.ColorParser
import com.norneno.data.dto.foods.Label
import ru.NorneNo.MskNakrytPolyanu.R

/** The menu's hint: what its labels mean. */
class HeaderMenuView(context: Context) : LinearLayout(context) {

    init {
        orientation = VERTICAL
    }

    fun setLabels(labels: List<Label>) {
        removeAllViews()
        labels.forEach { label ->
            addView(TextView(context).apply {
                text = label.name
                setTextColor(ColorParser.parseColor(label.color, context, R.attr.colorMainText))
            })
        }
    }
}
