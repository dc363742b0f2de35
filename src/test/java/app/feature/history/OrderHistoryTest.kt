package app.feature.history

import android.appwidget.AppWidgetManager
import android.os.Looper
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.feature.history.details.HistoryDetailsFragment
import app.feedback.fragment.FeedbackFragment
import app.order.OrderCache
import app.order.countdown.OrderCountdownTimer
import app.order2.OrderTestBase
import com.norneno.data.dto.history.CartOrder
import com.norneno.data.dto.history.CartOrderItem
import com.norneno.data.dto.history.Order
import com.norneno.data.dto.leftmenu.MenuTypeItem
import com.norneno.domain.bonuscalc.OrderStatusMapper
import com.norneno.domain.branch.BranchDataHolder
import com.norneno.domain.cart.CartOrderRestorer
import com.norneno.presentation.feature.history.view.HistoryDetailsView
import com.norneno.presentation.feature.widget.TimeOrderAppWidget
import org.junit.Assert.*
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import ru.NorneNo.MskNakrytPolyanu.R
import java.time.Duration

class OrderHistoryTest : OrderTestBase() {

    private fun openOrder(expand: Boolean = true) {
        if (expand) click("№ 1") // the row opens to its lines
        click("Маргарита")
        assertTrue(idleUntil { screen<HistoryDetailsFragment>() != null })
        waitText("Повторить")
    }

    @Test
    fun historyShowsTheOrderAndItsDetailsCancelRepeatAndReview() {
        openCheckout()
        fillAndSend()
        click("№ 1")
        waitText("Маргарита, 30 см × 1")
        assertEquals("1", OrderCache.findById("1")?.number)
        openOrder(expand = false)
        click("Отменить заказ")
        assertTrue(idleUntil { server.orders[0]["status"].asString == "canceled" })
        click("Повторить")
        assertEquals(listOf("30 см, Сырный соус", "0,5 л"), activity.basket.items.map { it.chosenParameter.fullDescription })
        clickDialogButton(2) // stay on the order
        click("Написать отзыв")
        assertEquals("1", OrderCache.getFeedback()?.id)
        assertNotNull(screen<FeedbackFragment>())
    }

    @Test
    fun historyLoadsTheNextPageWhenScrolledToItsEnd() {
        openCheckout()
        fillAndSend()
        server.orders.addAll((2..25).map { n -> server.orders[0].deepCopy().apply { addProperty("id", "h$n"); addProperty("number", "$n") } })
        activity.setCurrentItem(MenuTypeItem.MENU, true, false)
        activity.setCurrentItem(MenuTypeItem.ORDER_HISTORY, true, false)
        waitText("№ 25")
        val list = all(activity.window.decorView).filterIsInstance<RecyclerView>().first { it.id == R.id.listRecycler && it.isShown }
        assertTrue(idleUntil { laidOut(list); texts().any { it.startsWith("№ 1,") } }) // the oldest, on the second page
    }

    @Test
    fun unpaidOnlineOrderIsPaidFromItsDetails() {
        openCheckout()
        click("Картой онлайн")
        fillAndSend()
        payOnPage(pay = false)
        activity.setCurrentItem(MenuTypeItem.ORDER_HISTORY, true, false)
        openOrder()
        click("Оплатить")
        payOnPage(pay = true)
        assertTrue(idleUntil { server.orders[0]["status"].asString == "confirmed" })
        assertNotNull(screen<HistoryDetailsFragment>())
    }

    @Test
    fun courierOfAnOrderOnItsWayIsOnTheMapUntilTheScreenIsLeft() {
        openCheckout()
        fillAndSend()
        val order = server.orders[0]
        server.setOrderStatus(order["id"].asString, "in_transit")
        click("Где курьер")
        val map = (screen<HistoryDetailsFragment>()!!.requireView() as HistoryDetailsView).courierMap
        assertTrue(idleUntil { map.camera != null })
        val at = server.courier(order)
        assertEquals(at["latitude"].asDouble, map.camera!!.latitude, 1e-3)
        assertEquals(at["longitude"].asDouble, map.camera!!.longitude, 1e-3)
        activity.setCurrentItem(MenuTypeItem.MENU, true, false) // left: no listener, two more polls, then the poller stops
        repeat(4) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5)); settle() }
        assertEquals(3, server.courierAsks.size)
        assertFalse(OrderStatusMapper.isInactive(Order(status = "in_transit")))
        assertTrue(OrderStatusMapper.isInactive(Order(status = "done")))
    }

    @Test
    fun repeatSkipsWhatTheMenuNoLongerHas() {
        launch()
        click("Москва")
        clickDialogButton()
        waitText("Пицца")
        val branch = BranchDataHolder.branchData!!
        val gone = CartOrderItem(id = 9999, count = 1)
        assertEquals(listOf(1002), CartOrderRestorer.restoreCart(CartOrder(listOf(CartOrderItem(id = 1002, count = 2), gone)), branch).map { it.parameterId })
        assertTrue(CartOrderRestorer.restoreCart(CartOrder(listOf(gone)), branch).isEmpty())
    }

    @Test
    fun countdownTellsWhenLessThanADayIsLeft() {
        val lessThanDay = mutableListOf<Boolean>()
        OrderCountdownTimer(Order()).apply {
            setOnTickListener { _, less -> lessThanDay.add(less) }
            onTick(3_600_000L)
            onTick(2 * OrderCountdownTimer.MILLIS_IN_DAY)
        }
        assertEquals(listOf(true, false), lessThanDay)
    }

    @Test
    fun widgetShowsTheActiveOrdersTime() {
        openCheckout()
        fillAndSend()
        val widgets = shadowOf(AppWidgetManager.getInstance(RuntimeEnvironment.getApplication()))
        val id = widgets.createWidget(TimeOrderAppWidget::class.java, R.layout.widget_time_order)
        assertTrue(idleUntil { (widgets.getViewFor(id) as TextView).text.matches(Regex("\\d\\d:\\d\\d.*")) })
    }
}
