package app.info

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.AppTestBase
import app.feedback.adapter.FeedbackAdapter
import app.leftmenu.adapter.LeftMenuAdapter
import app.order.OrderCache
import com.norneno.presentation.base.view.titlelist.TitleListView
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.norneno.data.dto.feedback.FeedBack
import com.norneno.data.dto.feedback.OrderFeedback
import com.norneno.data.dto.leftmenu.MenuTypeItem
import com.norneno.data.ws.response.AuthResponse
import com.norneno.domain.command.SignInCommand
import com.norneno.domain.observer.CallbackObserver
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBuild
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
            activity.appController.executeBase(SignInCommand(json), CallbackObserver<AuthResponse>().apply { successAction = { done = true }; errorAction = { done = true } })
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

    /** In the picker's dialog the user opens the gallery (no camera here) and picks a photo. */
    private fun pickPhoto() {
        val photo = File(activity.cacheDir, "dish.png")
        photo.outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        shadowOf(activity.application).grantPermissions("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE")
        clickDialogButton(0)
        shadowOf(activity).receiveResult(shadowOf(activity).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo)))
        settle()
    }

    @Test
    fun bonusHistoryOfTheSignedInClientNewestFirstPageByPage() {
        server.bonuses[phone]!!.addAll((1..20).map { JsonParser.parseString("""{"id": "p$it", "type": "ORDER", "amount": 5, "date": ${1700200000 + it}, "description": "Заказ $it"}""").asJsonObject })
        start(signedIn = true)
        menu(MenuTypeItem.BONUSES)
        val list = activity.findViewById<RecyclerView>(R.id.bonusesRecycler)
        assertTrue(idleUntil { laidOut(list); texts().contains("Бонус за регистрацию") })
        val shown = texts()
        assertTrue(shown.containsAll(listOf("+200", "-50")))
        assertTrue(shown.indexOf("Заказ 1") < shown.indexOf("Оплата заказа") && shown.indexOf("Оплата заказа") < shown.indexOf("Бонус за регистрацию"))
    }

    @Test
    fun bonusesWithoutConnectionShowTheirDialog() {
        start(signedIn = true)
        server.stop()
        menu(MenuTypeItem.BONUSES)
        assertTrue(dialogShown())
    }

    @Test
    fun aboutShowsCompanyPhoneHoursAndPickupPointsAndRefreshes() {
        start()
        menu(MenuTypeItem.ABOUT)
        waitText("Доставка пиццы и напитков")
        assertTrue(texts().containsAll(listOf("Накрыть поляну", "+74950000001", "00:00 - 23:59")))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300)) // the pickup points show a moment later
        waitText("Тверская улица, 7")
        val refresh = activity.findViewById<SwipeRefreshLayout>(R.id.about_view_refresh)
        pull(refresh)
        assertTrue(idleUntil { !refresh.isRefreshing })
        assertTrue(texts().contains("Накрыть поляну"))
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
        waitText("Прочитано") // the operator read the client's message
    }

    @Test
    fun chatsScrollDownButtonAskedForWhileFadingOutStaysShown() {
        (1..30).forEach { server.operatorReply(phone, "Ответ $it") }
        start(signedIn = true)
        menu(MenuTypeItem.CHAT)
        val list = activity.findViewById<RecyclerView>(R.id.chat_recycler)
        val button = activity.findViewById<View>(R.id.scroll_down_button)
        fun scroll(dy: Int, millis: Long) {
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY))
            list.layout(0, 0, 1080, 200)
            list.scrollBy(0, dy)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))
        }
        assertTrue(idleUntil { list.adapter!!.itemCount >= 20 }) // the last page
        list.scrollToPosition(5) // in the middle of the page
        scroll(0, 100)
        scroll(20, 1000) // down, far from the end: the button fades in
        assertEquals(View.VISIBLE, button.visibility)
        list.scrollBy(0, -10) // up: it starts fading out
        scroll(10, 1000) // down again before it is gone
        assertEquals(View.VISIBLE, button.visibility)
        assertEquals(1f, button.alpha)
    }

    @Test
    fun chatSendsAPickedPhotoAfterConfirmation() {
        start(signedIn = true)
        menu(MenuTypeItem.CHAT)
        activity.findViewById<View>(R.id.send_file_button).performClick()
        pickPhoto()
        clickDialogButton(0) // "yes, send it"
        assertTrue(idleUntil { server.chats[phone]?.singleOrNull()?.get("image")?.isJsonNull == false })
    }

    @Test
    fun galleryChosenTwiceBeforeItsPermissionOpensOnce() {
        start(signedIn = true)
        menu(MenuTypeItem.CHAT)
        repeat(2) {
            activity.findViewById<View>(R.id.send_file_button).performClick()
            clickDialogButton(0) // the gallery, its permission not given yet
        }
        shadowOf(activity.application).grantPermissions("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE")
        val request = shadowOf(activity).lastRequestedPermission
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, IntArray(request.requestedPermissions.size)) // 0: granted
        settle()
        assertEquals(1, generateSequence { shadowOf(activity).nextStartedActivityForResult }.count { it.intent.action == Intent.ACTION_PICK })
    }

    @Test
    fun reviewsAreListedPageByPageAndASignedInClientWritesOne() {
        server.reviews.addAll((1..20).map { JsonParser.parseString("""{"id": "r$it", "text": "Отзыв $it", "status": "GOOD", "date": ${1700200000 + it}}""").asJsonObject })
        start(signedIn = true)
        menu(MenuTypeItem.REVIEWS)
        val list = activity.findViewById<RecyclerView>(R.id.listRecycler)
        assertTrue(idleUntil { laidOut(list); texts().contains("Курьер опоздал на 20 минут") }) // on the second page
        click("Написать отзыв")
        find(EditText::class.java).first().setText("Быстро и вкусно")
        click("Плохо")
        click("Отправить")
        assertTrue(idleUntil { laidOut(list); texts().contains("Быстро и вкусно") })
        val review = server.reviews.last()
        assertEquals(listOf("BAD", phone), listOf(review.get("status").asString, review.get("_phone").asString))
    }

    @Test
    fun aPageOfReviewsIsInsertedBeforeTheLoaderRow() {
        launch()
        val adapter = FeedbackAdapter()
        val list = RecyclerView(activity).apply { layoutManager = LinearLayoutManager(activity); this.adapter = adapter }
        adapter.setItems(listOf(FeedBack("r1", "Отзыв 1")))
        adapter.setLoadingVisible(true) // a full page: more may follow
        laidOut(list) // the form, the review and the loader in view: the next page is asked for
        var inserted = -1
        adapter.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onItemRangeInserted(positionStart: Int, itemCount: Int) { inserted = positionStart }
        })
        adapter.addItems((2..4).map { FeedBack("r$it", "Отзыв $it") }) // as many as the list's rows: the loader stays
        assertEquals(2, inserted) // after the form and the first review, before the loader
    }

    @Test
    fun reviewWithAPhotoStartedFromAnOrdersDetailsNamesThatOrder() {
        server.orders.add(JsonParser.parseString("""{"id": "7", "number": "7", "date": 1700000000, "status": "done", "_owner": "$phone"}""").asJsonObject)
        start(signedIn = true)
        OrderCache.setFeedback(OrderFeedback("7", "7")) // as the order's details do on "Написать отзыв" (OrderHistoryTest)
        menu(MenuTypeItem.REVIEWS)
        click("Написать отзыв")
        waitText("№ 7")
        find(EditText::class.java).first().setText("Вкусно, вот фото")
        click("Добавить фото")
        pickPhoto()
        click("Отправить")
        assertTrue(idleUntil { server.reviews.size == 3 })
        val review = server.reviews.last()
        assertEquals("7", review.get("_order").asString)
        assertEquals(false, review.get("image").isJsonNull)
        assertEquals(3, server.reviews.map { it.get("id") }.distinct().size) // its own id, not a seeded review's
    }

    @Test
    fun vacancyApplicationNeedsAPhotoAndTheRequiredFieldsAndReachesTheServer() {
        ShadowBuild.setDevice("phone") // the app's own texts: the form's choices are read from them
        start(signedIn = true)
        menu(MenuTypeItem.VACANCIES)
        waitText("от 60")
        click("Курьер")
        waitText("Гибкий график")
        activity.findViewById<View>(R.id.vacancyDetailsButton).performClick()
        settle()
        val send = activity.findViewById<View>(R.id.newCandidateButton)
        send.performClick() // no photo yet: a warning
        assertTrue(dialogShown())
        ShadowDialog.getShownDialogs().forEach { it.dismiss() }
        activity.findViewById<View>(R.id.newCandidateAvatar).performClick()
        pickPhoto()
        send.performClick() // the name is required: a warning
        assertTrue(dialogShown())
        ShadowDialog.getShownDialogs().forEach { it.dismiss() }
        val (name, phoneField) = find(EditText::class.java)
        name.setText("Ольга")
        phoneField.setText("9990000002")
        val rows = find(TitleListView::class.java).last()
        ((rows.getChildAt(2) as ViewGroup).getChildAt(1)).performClick() // the birthday: its picker's date
        clickDialogButton(0)
        assertTrue(server.candidates.isEmpty())
        send.performClick()
        assertTrue(idleUntil { server.candidates.isNotEmpty() })
        val candidate = server.candidates.single()
        assertEquals(listOf("1", "Ольга", "+7 (999) 000-00-02", "male"), listOf("vacancy_id", "name", "phone", "gender").map { candidate.get(it).asString })
        assertEquals(false, candidate.get("photo").isJsonNull)
    }

    @Test
    fun vacancyDetailsOpenedDirectlyWaitForTheList() {
        start()
        app.core.utils.router.navigateTo(com.norneno.presentation.base.navigation.NavigationScreens.vacancyDetailsScreen("2"))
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
