package app.account

import app.auth.code.AuthCodeFragment
import app.auth.code.AuthFragment
import app.locations.ui.LocationsFragment
import app.menu.fragment.MenuFragment
import app.prefs.SettingsPreferences
import app.prefs.UserSession
import com.norneno.data.dto.leftmenu.MenuTypeItem
import com.google.gson.JsonObject
import com.norneno.data.ws.response.BranchDataResponse
import com.norneno.domain.branch.BranchDataHolder
import com.norneno.domain.cache.DiskCache
import com.norneno.domain.command.BranchDataCommand
import com.norneno.presentation.feature.auth.view.AuthCodeView
import com.norneno.presentation.feature.auth.view.AuthType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowDialog
import org.robolectric.Shadows.shadowOf
import app.prefs.LocationPrefs
import com.norneno.presentation.feature.main.activity.MainActivity
import server.ApiError

/** J16 sign-in, J28 device authorization, J29 errors. */
class SignInTest : AccountTestBase() {
    private fun codeType() = (screen<AuthCodeFragment>()?.view as? AuthCodeView)?.authType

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
    fun knownPhoneGoesStraightToTheCodeByCallOrBySmsAsTheServerSends() {
        startInMoscow()
        for (sms in listOf(false, true)) {
            server.smsCodes = sms
            openMenu(MenuTypeItem.AUTH)
            fields()[0].setText(client.removePrefix("+7"))
            submit()
            assertTrue(idleUntil { codeType() == if (sms) AuthType.SMS else AuthType.CALL })
        }
        fields().last().setText(server.lastCode(client))
        submit()
        assertTrue(idleUntil { screen<MenuFragment>() != null })
        assertEquals(client, server.sessions[UserSession.token])
    }

    @Test
    fun captchaReferralCodeAndIntervalErrorsAreShown() {
        startInMoscow()
        server.captcha = "42"
        server.referralCodes.putAll(mapOf("FRIEND" to null, "USED" to client))
        openMenu(MenuTypeItem.AUTH)
        fields()[0].setText("9991112233")
        submit()
        assertTrue(idleUntil { fields().size == 3 }) // phone, the captcha asked for, referral code
        fields()[1].setText("41") // a wrong captcha: told so, the field emptied
        submit()
        clickDialogButton()
        assertEquals("", fields()[1].text.toString())
        fields()[1].setText("42")
        // an unknown code, a code for a phone already registered, a code used before: each told, still signing in
        for ((phone, code) in listOf("9991112233" to "NOPE", client.removePrefix("+7") to "FRIEND", "9991112233" to "USED")) {
            fields()[0].setText(phone)
            fields()[2].setText(code)
            submit()
            clickDialogButton()
            assertNotNull(screen<AuthFragment>())
        }
        server.codeInterval = 60 // a second code for the same phone within a minute: the server's text
        fields()[0].setText(client.removePrefix("+7"))
        fields()[2].setText("")
        submit() // the client's phone and the right captcha: the code is sent
        assertTrue(idleUntil { server.lastCode(client) != null })
        server.captcha = null
        openMenu(MenuTypeItem.AUTH)
        fields()[0].setText(client.removePrefix("+7"))
        submit()
        waitText("Повторите через")
        assertTrue(server.sessions.isEmpty())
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
    fun eachServerErrorShowsItsDialogAndDoesItsAction() {
        startInMoscow()
        waitText("Пицца")
        activity.basket.addFood(BranchDataHolder.branchData!!.getItems()!!.first(), true)
        val started = shadowOf(activity)
        fun answer(error: ApiError, button: Int? = 0) { // the history's request is answered with [error]
            ShadowDialog.getShownDialogs().forEach { it.dismiss() } // the last error's dialog is read: a tap goes to this one's
            server.failing["GET client/history_orders"] = error
            activity.setCurrentItem(MenuTypeItem.ORDER_HISTORY, true, false)
            if (button != null) clickDialogButton(button) else settle()
        }
        answer(ApiError(0, "Сервер занят"), null)
        waitText("Сервер занят")
        clickDialogButton()
        answer(ApiError(9, "")) // the basket is cleared
        assertTrue(activity.basket.items.isEmpty())
        answer(ApiError(14, ""), null) // the menu's cache is cleared
        assertTrue(idleUntil { DiskCache(activity).load(BranchDataResponse::class.java, BranchDataCommand().cacheKey()!!) == null })
        answer(ApiError(2, "", JsonObject().apply { addProperty("reason", "5"); addProperty("phone", "+74950000000") })) // blocked: call support
        assertEquals("tel:+74950000000", started.nextStartedActivity.dataString)
        answer(ApiError(4, "")) // an old API: update prompt
        assertTrue(started.nextStartedActivity.dataString!!.startsWith("https://play.google.com/"))
        UserSession.saveToken("stale")
        answer(ApiError(18, ""), null) // the session token is dropped
        assertEquals(null, UserSession.token)
        answer(ApiError(19, "Самовывоз не работает"), null) // no pickups: told, back to the start screen
        waitText("Самовывоз не работает")
        assertTrue(idleUntil { activity.supportFragmentManager.fragments.any { it is LocationsFragment } })
        answer(ApiError(3, "")) // the chain is off: settings reset, the app starts again
        assertEquals(null, LocationPrefs.city)
        assertEquals(MainActivity::class.java.name, started.nextStartedActivity.component!!.className)
    }

    @Test
    fun withoutAConnectionTheStartOffersARetry() {
        server.offline = true
        launch()
        waitText("Повторить")
        server.offline = false
        click("Повторить")
        waitText("Москва")
    }
}
