package com.norneno.presentation.feature.personalinfo.view

import android.app.Application
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DateTimePickerViewTest {
    private fun time(day: Int, hour: Int, minute: Int) =
        Calendar.getInstance().apply { set(2030, Calendar.JANUARY, day, hour, minute, 0); set(Calendar.MILLISECOND, 0) }.timeInMillis

    private fun pick(selected: Long?): Long? {
        val view = DateTimePickerView(RuntimeEnvironment.getApplication())
        var result: Long? = null
        view.setup(time(10, 12, 30), time(12, 20, 0), selected) { result = it?.timeInMillis }
        view.getChildAt(2).performClick()
        return result
    }

    @Test
    fun pickerStartsWithinTheAllowedPeriod() {
        assertEquals(time(10, 12, 30), pick(null))
        assertEquals(time(10, 12, 30), pick(time(1, 9, 0)))
        assertEquals(time(11, 18, 15), pick(time(11, 18, 15)))
        assertEquals(time(12, 20, 0), pick(time(20, 9, 0)))
    }
}
