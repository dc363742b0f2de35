package app.menu

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.basket.fragment.BasketFragment
import com.google.gson.JsonObject
import com.norneno.data.dto.specialOffers.SpecialOffer
import com.norneno.data.dto.specialOffers.SpecialOfferType
import com.norneno.presentation.feature.menu.view.BasketButtonView
import app.AppTestBase
import app.menu.fragment.MenuFragment
import app.menu.modifiers.ModifiersFragment
import app.prefs.SettingsPreferences
import com.norneno.domain.App
import com.norneno.domain.Basket
import com.norneno.presentation.base.view.base.BaseImageView
import com.norneno.presentation.feature.menu.view.FoodItemView
import com.norneno.presentation.feature.modifiers.view.ModifierItemView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import ru.NorneNo.MskNakrytPolyanu.R
import server.ApiError
import java.time.Duration

/** Steps of the menu and basket jobs: the menu of Moscow's branch, its foods and their controls. */
abstract class MenuSteps : AppTestBase() {
    protected val basket: Basket get() = (activity.application as App).basket

    protected fun shown(): List<View> = all(activity.window.decorView).filter { it.isShown }

    protected fun dialogs() = ShadowDialog.getShownDialogs().count { it.isShowing }

    /** Opens the menu of Moscow and the foods of "Пицца". */
    protected fun openPizzas() {
        (RuntimeEnvironment.getApplication() as App).basket.clear(true) // made from the last test's saved basket before the base cleared it
        launch()
        click("Москва")
        idleUntil { dialogs() > 0 || "Пицца" in texts() }
        if ("Пицца" !in texts()) clickDialogButton() // the saved-location dialog
        waitText("Пицца")
        click("Пицца")
        shown().filterIsInstance<TextView>().last { it.text == "Пицца" }.let { generateSequence<View>(it) { v -> v.parent as? View }.first(View::hasOnClickListeners).performClick() }
        waitText("Маргарита")
        settle()
    }

    /** The view of type [T] showing [name]. */
    protected inline fun <reified T : View> row(name: String): T =
        all(activity.window.decorView).filterIsInstance<T>().first { v -> all(v).any { it is TextView && it.text.startsWith(name) } }

    protected fun tap(row: View, label: String) {
        all(row).filterIsInstance<TextView>().first { it.text == label && it.isShown }.performClick()
        settle()
    }
}

class MenuJobsTest : MenuSteps() {

    @Test
    fun plusAndMinusOnAFoodChangeTheBasketAndTheBottomBar() {
        openPizzas()
        laidOut(row<FoodItemView>("Маргарита").parent as View) // scrolled through: the foods' images fill the screen
        assertTrue(texts().containsAll(listOf("Пепперони", "Первый заказ")))
        tap(row<FoodItemView>("Маргарита"), "+")
        tap(row<FoodItemView>("Маргарита"), "+")
        assertEquals(2, basket.items.single().count)
        waitText("900 ₽")
        tap(row<FoodItemView>("Маргарита"), "−")
        assertEquals(1, basket.items.single().count)
        waitText("450 ₽")
    }

    @Test
    fun aFoodWithRequiredModifiersIsAddedFromItsScreenWithinTheLimits() {
        openPizzas()
        all(activity.window.decorView).filterIsInstance<RecyclerView>().forEach { it.scrollToPosition(it.adapter!!.itemCount - 1) }
        settle()
        val r = row<FoodItemView>("Пепперони")
        tap(r, "+")
        assertTrue(idleUntil { screen<ModifiersFragment>() != null })
        assertTrue(basket.items.none { it.name == "Пепперони" })
        val add = activity.findViewById<TextView>(R.id.modifierButton)
        add.performClick() // the dough is required
        settle()
        assertTrue(basket.items.none { it.name == "Пепперони" })
        clickDialogButton()
        tap(row<ModifierItemView>("Пышное"), "+")
        waitText("680")
        add.performClick()
        assertTrue(idleUntil { screen<MenuFragment>() != null })
        val line = basket.items.single { it.name == "Пепперони" }
        assertEquals("30 см, Пышное", line.chosenParameter.fullDescription)
    }

    @Test
    fun aHeartReachesTheServerAfterTheSyncDelay() {
        openPizzas()
        all(row<FoodItemView>("Маргарита")).filterIsInstance<BaseImageView>().last().performClick()
        settle()
        assertTrue(server.favourites.values.all { it.isEmpty() })
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15))
        assertTrue(idleUntil { server.favourites.values.any { 101 in it } })
    }

    @Test
    fun aHeartStaysAndReachesTheServerWhenTheMenuFetchesTheFavouritesBeforeItsPush() {
        openPizzas()
        all(row<FoodItemView>("Маргарита")).filterIsInstance<BaseImageView>().last().performClick()
        settle()
        synchronized(server) { // the stand-in answers the menu's new fetch only after the push was due
            screen<MenuFragment>()!!.favoriteRepository.sync()
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15))
        }
        settle()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15))
        assertTrue(idleUntil { server.favourites.values.any { 101 in it } })
    }

    @Test
    fun labelsShowAndAPullReloadsTheBranchAndRechecksThePromoCodes() {
        openPizzas()
        assertTrue(texts().contains("Хит"))
        basket.addSpecialOffer(SpecialOffer(id = "9", promoCode = "OLD", type = SpecialOfferType.FIXED_DISCOUNT_ON_ALL_ORDER))
        pull(all(activity.window.decorView).filterIsInstance<SwipeRefreshLayout>().single())
        assertTrue(idleUntil { !basket.hasPromoCode("OLD") }) // checked again once the branch came back
        basket.addSpecialOffer(SpecialOffer(id = "4", promoCode = "PIZZA150", type = SpecialOfferType.FIXED_DISCOUNT_ON_ALL_ORDER))
        server.failing["POST firm/special_offers?get_promo_code"] = ApiError(0, "Сервер недоступен")
        pull(all(activity.window.decorView).filterIsInstance<SwipeRefreshLayout>().single())
        assertTrue(idleUntil { server.failing.isEmpty() })
        settle()
        assertTrue(basket.hasPromoCode("PIZZA150")) // a check that failed is no refusal of the code
        server.failing["GET firm/branch"] = ApiError(0, "Сервер недоступен")
        pull(all(activity.window.decorView).filterIsInstance<SwipeRefreshLayout>().single())
        assertTrue(idleUntil { server.failing.isEmpty() })
        settle()
        assertEquals(View.GONE, activity.findViewById<View>(R.id.mainProgress).visibility) // a failed reload hides its progress
    }

    @Test
    fun theFillSettingFillsAnEmptyBasketOnlyOnce() {
        SettingsPreferences.isFillBasketEnabled = true
        openPizzas()
        val filled = basket.items.map { it.count }
        assertTrue(filled.isNotEmpty() && filled.all { it == 1 }) // the first foods, once each
        pull(all(activity.window.decorView).filterIsInstance<SwipeRefreshLayout>().single())
        settle(1500)
        assertEquals(filled, basket.items.map { it.count }) // a reload of a filled basket adds nothing
    }

    @Test
    fun aClosedShopOffersAPreOrder() {
        reseed { seed ->
            val city = seed["countries"].asJsonArray[0].asJsonObject["cities"].asJsonArray[0].asJsonObject
            (city["districts"].asJsonArray + city["pickup_addresses"].asJsonArray).forEach { it.asJsonObject.add("work_time", JsonObject()) }
        }
        launch()
        click("Москва")
        clickDialogButton() // the saved-location dialog
        assertTrue(idleUntil { screen<MenuFragment>()?.let { MenuFragment::class.java.getDeclaredField("closedDialogShown").apply { isAccessible = true }.getBoolean(it) } == true })
    }

    @Test
    fun anEditedBasketLineIsSavedBack() {
        openPizzas()
        tap(row<FoodItemView>("Маргарита"), "+")
        shown().filterIsInstance<BasketButtonView>().first().performClick()
        assertTrue(idleUntil { screen<BasketFragment>() != null })
        click("Маргарита")
        assertTrue(idleUntil { screen<ModifiersFragment>() != null })
        tap(row<ModifierItemView>("Сырный соус"), "+")
        activity.findViewById<View>(R.id.modifierButtonForBasket).performClick()
        assertTrue(idleUntil { screen<BasketFragment>() != null })
        assertEquals("25 см, Сырный соус", basket.items.single().chosenParameter.fullDescription)
    }
}
