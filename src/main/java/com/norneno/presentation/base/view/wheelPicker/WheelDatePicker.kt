package com.norneno.presentation.base.view.wheelPicker

import android.content.Context
import android.widget.DatePicker
import android.widget.FrameLayout
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/** A date wheel; [date] is in the server's form (yyyy-MM-dd), [formattedDate] in the form shown to the user. */
class WheelDatePicker(context: Context) : FrameLayout(context) {
    private val picker = DatePicker(context)
    private val serverFormat = SimpleDateFormat("yyyy-MM-dd", Locale.US)
    private val displayFormat = SimpleDateFormat("dd.MM.yyyy", Locale.getDefault())

    var maxYear: Int = Calendar.getInstance()[Calendar.YEAR]
        set(value) {
            field = value
            picker.maxDate = Calendar.getInstance().apply { set(value, Calendar.DECEMBER, 31) }.timeInMillis
        }

    var date: String?
        get() = serverFormat.format(selected().time)
        set(value) {
            val parsed = value?.let { runCatching { serverFormat.parse(it) }.getOrNull() } ?: return
            val calendar = Calendar.getInstance().apply { time = parsed }
            picker.updateDate(calendar[Calendar.YEAR], calendar[Calendar.MONTH], calendar[Calendar.DAY_OF_MONTH])
        }

    val formattedDate: String
        get() = displayFormat.format(selected().time)

    init {
        addView(picker)
    }

    fun formatDisplay(serverDate: String?): String =
        serverDate?.let { runCatching { serverFormat.parse(it) }.getOrNull() }?.let { displayFormat.format(it) } ?: ""

    private fun selected() = Calendar.getInstance().apply { set(picker.year, picker.month, picker.dayOfMonth) }
}
