package app.account

import app.menu.fragment.MenuFragment
import app.prefs.SettingsPreferences
import app.prefs.UserSession
import com.norneno.data.dto.leftmenu.MenuTypeItem
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import app.prefs.LocationPrefs
import com.norneno.domain.dialog.ErrorHandler
import com.norneno.domain.exception.ChainNotWorkException
import com.norneno.domain.exception.LimitIntervalException
import com.norneno.presentation.feature.main.activity.MainActivity

/** J16 sign-in, J28 device authorization, J29 errors. */
class SignInTest : AccountTestBase() {

    @Test
    fun newPhoneGivesSignUpFieldsThenTheCalledCodeSignsIn() {
        startInMoscow()
        val phone = "+79991112233"
        openMenu(MenuTypeItem.AUTH)
        fields()[0].setText("9991112233")
        submit()
        waitText("Введите имя") // the stand-in asks for the sign-up fields
        fields()[0].setText("Оля")
        submit()
        assertTrue(idleUntil { server.lastCode(phone) != null })
        val shown = dialogs()
        fields().last().setText("0000") // a wrong code: told so, still signed out
        submit()
        assertTrue(idleUntil { dialogs() > shown })
        clickDialogButton()
        assertTrue(server.sessions.isEmpty())
        fields().last().setText(server.lastCode(phone))
        submit()
        assertTrue(idleUntil { screen<MenuFragment>() != null })
        assertEquals(phone, server.sessions[UserSession.token])
        assertEquals("Оля", server.clients[phone]!!.get("name").asString)
    }

    @Test
    fun knownPhoneGoesStraightToTheCode() {
        startInMoscow()
        signIn()
        assertEquals(client, server.sessions[UserSession.token])
        assertTrue(idleUntil { screen<MenuFragment>() != null })
    }

    @Test
    fun deviceGetsItsKeyAtStartAndAgainWhenTheServerForgetsIt() {
        launch()
        waitText("Москва")
        val first = SettingsPreferences.accessToken
        assertTrue(first in server.devices)
        server.devices.clear() // the key expired
        click("Москва")
        clickDialogButton()
        waitText("Пицца")
        assertNotEquals(first, SettingsPreferences.accessToken)
        assertTrue(SettingsPreferences.accessToken in server.devices)
    }

    @Test
    fun sessionTheServerDoesNotKnowIsDropped() {
        startInMoscow()
        UserSession.saveToken("stale")
        openMenu(MenuTypeItem.ADDRESSES)
        assertTrue(idleUntil { UserSession.token == null })
    }

    @Test
    fun errorKindsShowTheirDialogAndDoTheirAction() {
        startInMoscow()
        val handler = ErrorHandler()
        handler.handleError(LimitIntervalException("Повторите через минуту")) // the server's own text
        waitText("Повторите через минуту")
        clickDialogButton()
        handler.handleError(ChainNotWorkException()) // the chain is off: settings reset, the app starts again
        clickDialogButton()
        assertEquals(null, LocationPrefs.city)
        assertEquals(MainActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }
}
