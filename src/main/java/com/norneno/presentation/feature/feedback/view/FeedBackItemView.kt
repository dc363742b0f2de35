package com.norneno.presentation.feature.feedback.view

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import app.data.mapping.setVisible
import com.norneno.data.dto.feedback.FeedBack
import com.norneno.data.dto.feedback.FeedBackType
import ru.NorneNo.MskNakrytPolyanu.R
import java.text.DateFormat

/** A review (layout list_item_feedback): author, date, mark, text and the shop's answer. */
class FeedBackItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    private val titleView = TextView(context)
    private val textView = TextView(context)
    private val answerView = TextView(context)

    init {
        orientation = VERTICAL
        addView(titleView)
        addView(textView)
        addView(answerView)
    }

    fun bindItem(item: FeedBack, bottomSheet: FeedbackBottomSheet?) {
        val mark = context.getString(if (item.status == FeedBackType.BAD) R.string.feedback_bad else R.string.general_good)
        titleView.text = listOfNotNull(item.name, item.date?.let { DateFormat.getDateInstance().format(it) }, mark).joinToString(", ")
        textView.text = item.text
        answerView.text = item.answer
        answerView.setVisible(!item.answer.isNullOrEmpty())
        setOnClickListener { bottomSheet?.show(item) }
    }
}
