package app.order

import android.app.Application
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class TimeFormatterTest {
    @Test
    fun countdownShowsDaysOnlyFromOneDayOn() {
        assertEquals("23:59:59", TimeFormatter.formatDuration(86_399_000))
        assertEquals("1:00:00:00", TimeFormatter.formatDuration(86_400_000))
        assertEquals("00:05:00", TimeFormatter.formatMinutes("5"))
        assertEquals("00:00:00", TimeFormatter.formatMinutes("soon"))
    }
}
