package app.order2

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import app.AppTestBase
import app.core.utils.router
import app.order.OrderCache
import app.order.preorder.PreOrderTimePicker
import app.payment.webpayment.WebPaymentFragment
import app.prefs.SettingsPreferences
import com.norneno.data.dto.leftmenu.MenuTypeItem
import com.norneno.data.dto.payment.D3S
import com.norneno.data.dto.settings.OptionsSettings
import com.norneno.data.dto.textdata.TextDataModelName.*
import com.norneno.domain.actions.PaymentController
import com.norneno.domain.branch.BranchDataHolder
import com.norneno.presentation.base.navigation.NavigationScreens
import com.norneno.presentation.base.view.titlelist.TitleListView
import com.norneno.presentation.feature.webpayment.view.NorneNoWebView
import org.junit.Assert.*
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import ru.NorneNo.MskNakrytPolyanu.R
import java.net.HttpURLConnection
import java.net.URL
import java.time.Duration
import java.util.Calendar

/** Steps of the order jobs: food in the basket, the checkout form, the payment page. */
abstract class OrderTestBase : AppTestBase() {
    protected fun views(v: View): List<View> = listOf(v) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())

    protected inline fun <reified T : View> view(): T = views(activity.window.decorView).filterIsInstance<T>().first { it.isShown }

    /** Moscow, a 30 cm Margherita with a cheese sauce and a lemonade in the basket (as their screens add them), the district chosen when the basket asks, the checkout form. */
    protected fun openCheckout() {
        launch()
        click("Москва")
        clickDialogButton()
        waitText("Пицца")
        SettingsPreferences.optionsSettings = OptionsSettings(geolocationMode = false) // the districts' list, not the map
        val food = BranchDataHolder.branchData!!.getItems()!!.first { it.name == "Маргарита" }
        food.chosenParameterPosition = 1
        food.chosenParameter.categoryModifiers!![0].modifiers!![0].foodCount = 1 // the sauce, as its modifiers screen chooses it
        food.parameterCount = 1
        activity.basket.clear(true) // made from the last test's saved basket before the base cleared it
        activity.basket.addFood(food, true)
        activity.basket.addFood(BranchDataHolder.branchData!!.getItems()!!.first { it.name == "Лимонад" }.apply { parameterCount = 1 }, true) // as its own screen adds it
        activity.setCurrentItem(MenuTypeItem.BASKET, true, false)
        settle()
        activity.findViewById<View>(R.id.basket_go_to_personal_info).performClick()
        clickDialogButton() // no district chosen yet: to the districts
        click("Центр")
        activity.findViewById<View>(R.id.basket_go_to_personal_info).performClick()
        clickDialogButton(1) // delivery is paid below 2000: on to the form
        waitText("Оформить")
    }

    /** Types the sender and the address into the region's fields and sends the order. */
    protected fun fillAndSend() {
        val fields = view<TitleListView>().views
        mapOf(SENDER_NAME to "Иван", SENDER_PHONE to "+79990000001", STREET to "Тверская улица", HOUSE to "7")
            .forEach { (name, text) -> fields.entries.firstOrNull { it.key.modelName == name }?.value?.setText(text) }
        click("Оформить")
        idleUntil { server.orders.isNotEmpty() }
        settle()
    }

    /** On the payment page the user pays, approved by the payment service or not ([pay]); the page returns to the app's success or failure address. */
    protected fun payOnPage(pay: Boolean) {
        val web = view<NorneNoWebView>()
        if (pay) server.approvePayment(shadowOf(web).lastLoadedUrl.substringAfter("order_id="))
        val page = URL(shadowOf(web).lastLoadedUrl + "&result=success").openConnection() as HttpURLConnection
        page.instanceFollowRedirects = false
        shadowOf(web).webViewClient.onPageStarted(web, page.getHeaderField("Location"), null)
        settle()
    }
}

class CheckoutTest : OrderTestBase() {

    /** Checks the payment of order [id] as the order's screen does, its listener's calls in order; with [leave] the screen closes while the check is on its way. */
    private fun checkPayment(id: String, leave: Boolean = false): List<String> {
        val calls = mutableListOf<String>()
        val payment = PaymentController(activity.appController)
        payment.pay("CheckoutTest", id, object : PaymentController.PaymentListener {
            override fun onPaymentResult(isSuccess: Boolean, orderId: String) {}
            override fun on3DSRequired(d3s: D3S) {}
            override fun onRetryStarted() {}
            override fun onSendFinished(isSuccess: Boolean) { calls.add("sent $isSuccess") }
            override fun onLoadingStarted() { calls.add("started") }
            override fun onLoadingFinished() { calls.add("finished") }
        })
        if (leave) payment.removeListener("CheckoutTest")
        settle()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5)) // a failed check is tried again after 5 s
        settle()
        return calls
    }

    @Test
    fun cashOrderIsSentAfterTheRequiredFieldsAndShownInTheHistory() {
        openCheckout()
        assertFalse("Google Pay is disabled", texts().contains("Google Pay"))
        click("Оформить") // the name, phone and address are still empty
        settle()
        assertTrue(server.orders.isEmpty())
        assertTrue(ShadowDialog.getShownDialogs().last().isShowing)
        waitText("940.0") // 590 with the sauce's 50, the lemonade's 150 (its offer is shown as an old price) and the delivery's 150
        fillAndSend()
        val order = server.orders.single()
        assertEquals("OFFLINE", order.getAsJsonObject("payment")["type"].asString)
        assertEquals("Иван", order["name"].asString)
        val pizza = order.getAsJsonObject("cart").getAsJsonArray("items")[0].asJsonObject
        assertEquals(1002, pizza["id"].asInt)
        assertEquals("Сырный соус", pizza.getAsJsonArray("modifiers").single().asJsonObject["name"].asString)
        assertEquals(940.0, order["_sum"].asDouble, 0.01)
        assertTrue(activity.basket.isEmpty)
        waitText("№ 1") // the order history
    }

    @Test
    fun aPromoCodeGoesWithTheOrderAndItsDiscountShowsInTheOrder() {
        openCheckout()
        activity.setCurrentItem(MenuTypeItem.BASKET, true, false)
        settle()
        views(activity.window.decorView).filterIsInstance<EditText>().first { it.isShown }.setText("PIZZA150")
        click("OK")
        activity.findViewById<View>(R.id.basket_go_to_personal_info).performClick()
        clickDialogButton(1)
        waitText("Оформить")
        fillAndSend()
        assertEquals(790.0, server.orders.single()["_sum"].asDouble, 0.01) // 790 less 150, with the delivery of 150
        waitText("№ 1") // the history; its details show the order's discount (their titles are blank under Robolectric)
        assertEquals("150.0", OrderCache.findById("1")?.discount)
    }

    @Test
    fun pickupPointChosenOnTheFormGoesWithTheOrder() {
        openCheckout()
        click("Точка самовывоза не выбрана")
        click("Пиццерия на Тверской") // its branch loads, the menu opens and the basket stays
        activity.setCurrentItem(MenuTypeItem.BASKET, true, false)
        settle()
        activity.findViewById<View>(R.id.basket_go_to_personal_info).performClick()
        waitText("Тверская улица, 7")
        fillAndSend()
        assertEquals("21", server.orders.single().getAsJsonObject("pickup_address")["id"].asString)
    }

    @Test
    fun preOrderTimeMustBeWithinTheAllowedBounds() {
        openCheckout()
        val picker = PreOrderTimePicker()
        fun inHours(hours: Int) = Calendar.getInstance().apply { add(Calendar.HOUR_OF_DAY, hours) }
        assertFalse(picker.validateAndShow(inHours(-1), activity)) // already past
        assertTrue(picker.validateAndShow(inHours(2), activity))
        assertFalse(picker.validateAndShow(inHours(8 * 24), activity)) // beyond the 7 days allowed
    }

    @Test
    fun onlineOrderIsPaidOnThePaymentPage() {
        openCheckout()
        click("Картой онлайн")
        fillAndSend()
        assertNotNull(screen<WebPaymentFragment>())
        assertTrue(activity.basket.isEmpty)
        val web = view<NorneNoWebView>()
        shadowOf(web).webViewClient.onPageStarted(web, "intent://pay#Intent;scheme=bank", null) // a cut-off bank link: nothing opens
        shadowOf(web).webViewClient.onPageStarted(web, "intent://pay#Intent;scheme=bank;component=ru.bank.app/.PayActivity;end", null)
        clickDialogButton() // open the bank's app: as a browser opens a link, not a named screen
        val bank = shadowOf(activity).nextStartedActivity
        assertNull(bank.component)
        assertTrue(bank.hasCategory(Intent.CATEGORY_BROWSABLE))
        payOnPage(pay = true)
        assertNull(screen<WebPaymentFragment>())
        val order = server.orders.single()
        assertEquals("PAID", order.getAsJsonObject("payment")["status"].asString)
        assertEquals("confirmed", order["status"].asString)
        assertEquals(listOf("started", "finished", "sent true"), checkPayment(order["id"].asString))
    }

    @Test
    fun unapprovedPaymentLeavesTheOrderUnpaid() {
        openCheckout()
        click("Картой онлайн")
        fillAndSend()
        payOnPage(pay = false)
        assertNull(screen<WebPaymentFragment>())
        val order = server.orders.single()
        assertEquals("WAITING_FOR_PAYMENT", order.getAsJsonObject("payment")["status"].asString)
        assertEquals("not_processed", order["status"].asString)
        assertEquals(listOf("started"), checkPayment(order["id"].asString, leave = true)) // no check after the screen closed
        // the 3-D Secure step of a Google Pay payment opens its bank page too
        router.navigateTo(NavigationScreens.d3sPayment(D3S(server.baseUrl + "payments/?order_id=1", "req", "md", server.baseUrl + "payments/success")))
        settle()
        assertNotNull(screen<WebPaymentFragment>())
    }
}
