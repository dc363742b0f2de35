package com.norneno.presentation.utils.mask

import android.app.Application
import android.widget.EditText
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MaskWatcherTest {
    private val mask = "+7 (___) ___-__-__"
    private val edit = EditText(RuntimeEnvironment.getApplication())
    private val watcher = MaskWatcher(mask, edit).also { edit.addTextChangedListener(it) }

    private fun type(text: String) = text.forEach { edit.text.insert(edit.selectionStart, it.toString()) }

    @Test
    fun typedDigitsFillTheMaskAndOtherCharactersAreDropped() {
        watcher.reset()
        type("916a1234567")
        assertEquals("+7 (916) 123-45-67", edit.text.toString())
        assertEquals("+79161234567", watcher.rawValue)
    }

    @Test
    fun savedPhoneIsShownInTheMask() {
        watcher.reset()
        watcher.setValue("+7 916 123 45 67")
        assertEquals("+7 (916) 123-45-67", edit.text.toString())
        assertEquals("+7 (916) 123-45-67", MaskWatcher.formatPhone("79161234567", mask))
        assertEquals("916", MaskWatcher.formatPhone("916", mask))
    }

    @Test
    fun emptyFieldShowsTheMaskOnlyWhileFocused() {
        edit.requestFocus()
        edit.onFocusChangeListener.onFocusChange(edit, true)
        assertEquals(mask, edit.text.toString())
        edit.onFocusChangeListener.onFocusChange(edit, false)
        assertEquals("", edit.text.toString())
    }
}
