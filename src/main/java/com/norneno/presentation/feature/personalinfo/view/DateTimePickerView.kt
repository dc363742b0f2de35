package com.norneno.presentation.feature.personalinfo.view

import android.content.Context
import android.widget.DatePicker
import android.widget.LinearLayout
import android.widget.TimePicker
import com.norneno.presentation.base.view.PrimaryButtonView
import java.util.Calendar

/** A date (within the allowed days) and a time; the button hands the chosen moment on. */
class DateTimePickerView(context: Context) : LinearLayout(context) {
    private val datePicker = DatePicker(context)
    private val timePicker = TimePicker(context).apply { setIs24HourView(true) }
    private val button = PrimaryButtonView(context).apply { setText(android.R.string.ok) }

    init {
        orientation = VERTICAL
        addView(datePicker)
        addView(timePicker)
        addView(button)
    }

    fun setup(minTime: Long, maxTime: Long, selectedTime: Long?, onSelected: (Calendar?) -> Unit) {
        datePicker.minDate = minTime
        datePicker.maxDate = maxTime.coerceAtLeast(minTime)
        val selected = Calendar.getInstance().apply { timeInMillis = (selectedTime ?: minTime).coerceIn(minTime, datePicker.maxDate) }
        datePicker.updateDate(selected[Calendar.YEAR], selected[Calendar.MONTH], selected[Calendar.DAY_OF_MONTH])
        timePicker.hour = selected[Calendar.HOUR_OF_DAY]
        timePicker.minute = selected[Calendar.MINUTE]
        button.setOnClickListener {
            onSelected(Calendar.getInstance().apply {
                set(datePicker.year, datePicker.month, datePicker.dayOfMonth, timePicker.hour, timePicker.minute, 0)
                set(Calendar.MILLISECOND, 0)
            })
        }
    }
}
