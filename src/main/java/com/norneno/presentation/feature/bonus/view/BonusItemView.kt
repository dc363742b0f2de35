package com.norneno.presentation.feature.bonus.view

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import app.data.mapping.formatAmount
import com.norneno.data.dto.bonuses.BonusReport
import java.text.DateFormat

/** A line of the bonus history (layout list_item_bonus): date, description and amount. */
class BonusItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    private val dateView = TextView(context)
    private val descriptionView = TextView(context)
    private val amountView = TextView(context)

    init {
        addView(dateView)
        addView(descriptionView)
        addView(amountView)
    }

    fun setBonusReport(report: BonusReport) {
        dateView.text = report.date?.let { DateFormat.getDateInstance().format(it) }
        descriptionView.text = report.description
        amountView.text = (if (report.amount > 0) "+" else "") + report.amount.formatAmount()
    }
}
