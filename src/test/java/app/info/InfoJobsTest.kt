package app.info

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import app.AppTestBase
import app.leftmenu.adapter.LeftMenuAdapter
import com.google.gson.JsonObject
import com.norneno.data.dto.leftmenu.MenuTypeItem
import com.norneno.data.ws.response.AuthResponse
import com.norneno.domain.command.SignInCommand
import com.norneno.domain.observer.CallbackObserver
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import ru.NorneNo.MskNakrytPolyanu.R
import java.io.File
import java.time.Duration

/** J19-J23, J25: bonuses, about, support chat, reviews, vacancies and notifications, reached from the side menu. */
class InfoJobsTest : AppTestBase() {
    private val phone = "+79990000001" // the seed's client Иван

    /** Starts the app in Moscow, optionally signed in (the code comes from the stand-in's SMS gateway). */
    private fun start(signedIn: Boolean = false) {
        launch()
        click("Москва")
        clickDialogButton()
        if (signedIn) listOf(null, phone).forEach { codeFor ->
            var done = false
            val json = JsonObject().apply {
                addProperty("action", "sign_in"); addProperty("phone", phone)
                codeFor?.let { addProperty("code", server.lastCode(it)) }
            }
            activity.appController.executeBase(SignInCommand(json), CallbackObserver<AuthResponse>().apply { completeAction = { done = true } })
            idleUntil { done }
        }
    }

    /** Taps the side menu's entry of [type]. */
    private fun menu(type: MenuTypeItem) {
        (activity.findViewById<RecyclerView>(R.id.mainLeftMenu).adapter as LeftMenuAdapter).getOnItemClick()!!(type)
        settle()
    }

    private fun <T : View> find(type: Class<T>, root: View = activity.window.decorView): List<T> =
        (if (type.isInstance(root)) listOf(type.cast(root)) else listOf()) +
            ((root as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { find(type, g.getChildAt(it)) } } ?: listOf())

    private fun dialogShown() = idleUntil { ShadowDialog.getShownDialogs().any { it.isShowing } }

    @Test
    fun bonusHistoryOfTheSignedInClientNewestFirst() {
        start(signedIn = true)
        menu(MenuTypeItem.BONUSES)
        waitText("Бонус за регистрацию")
        val shown = texts()
        assertTrue(shown.containsAll(listOf("+200", "-50")))
        assertTrue(shown.indexOf("Оплата заказа") < shown.indexOf("Бонус за регистрацию"))
    }

    @Test
    fun bonusesWithoutConnectionShowTheirDialog() {
        start(signedIn = true)
        server.stop()
        menu(MenuTypeItem.BONUSES)
        assertTrue(dialogShown())
    }

    @Test
    fun aboutShowsCompanyPhoneAndHours() {
        start()
        menu(MenuTypeItem.ABOUT)
        waitText("Доставка пиццы и напитков")
        assertTrue(texts().containsAll(listOf("Накрыть поляну", "+74950000001", "00:00 - 23:59")))
    }

    @Test
    fun chatSendsTextAndPollsTheOperatorsAnswerButNotAnEmptyMessage() {
        start(signedIn = true)
        menu(MenuTypeItem.CHAT)
        val input = activity.findViewById<EditText>(R.id.chat_text_input)
        activity.findViewById<View>(R.id.send_message_button).performClick()
        assertTrue(dialogShown())
        assertEquals(null, server.chats[phone])
        ShadowDialog.getShownDialogs().forEach { it.dismiss() }
        input.setText("Где мой заказ?")
        activity.findViewById<View>(R.id.send_message_button).performClick()
        assertTrue(idleUntil { server.chats[phone] != null })
        assertEquals("Где мой заказ?", server.chats[phone]!!.single().get("text").asString)
        server.operatorReply(phone, "Уже едет")
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10))
        waitText("Уже едет")
    }

    @Test
    fun chatSendsAPickedPhotoAfterConfirmation() {
        start(signedIn = true)
        menu(MenuTypeItem.CHAT)
        val photo = File(activity.cacheDir, "dish.png")
        photo.outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        shadowOf(activity.application).grantPermissions("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE")
        activity.findViewById<View>(R.id.send_file_button).performClick()
        clickDialogButton(0) // the gallery (no camera here)
        shadowOf(activity).receiveResult(shadowOf(activity).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo)))
        clickDialogButton(0) // "yes, send it"
        assertTrue(idleUntil { server.chats[phone]?.singleOrNull()?.get("image")?.isJsonNull == false })
    }

    @Test
    fun reviewsAreListedAndASignedInClientWritesOne() {
        start(signedIn = true)
        menu(MenuTypeItem.REVIEWS)
        waitText("Курьер опоздал на 20 минут")
        click("Написать отзыв")
        find(EditText::class.java).first().setText("Быстро и вкусно")
        click("Плохо")
        click("Отправить")
        waitText("Быстро и вкусно")
        val review = server.reviews.last()
        assertEquals(listOf("BAD", phone), listOf(review.get("status").asString, review.get("_phone").asString))
    }

    @Test
    fun vacancyDetailsOpenTheFormWhichNeedsAPhoto() {
        start(signedIn = true)
        menu(MenuTypeItem.VACANCIES)
        click("Курьер")
        waitText("Гибкий график")
        activity.findViewById<View>(R.id.vacancyDetailsButton).performClick()
        settle()
        activity.findViewById<View>(R.id.newCandidateButton).performClick()
        assertTrue(dialogShown())
        assertTrue(server.candidates.isEmpty())
    }

    @Test
    fun vacancyDetailsOpenedDirectlyWaitForTheList() {
        start()
        app.core.utils.router.navigateTo(com.norneno.presentation.base.navigation.NavigationScreens.ErrorScreen.createWithId("2"))
        waitText("График 2/2")
    }

    @Test
    fun notificationsOfTheServerAreListed() {
        start()
        menu(MenuTypeItem.NOTIFICATIONS)
        waitText("Попробуйте Пепперони")
        waitText("PIZZA150 — скидка 150 ₽")
    }
}
