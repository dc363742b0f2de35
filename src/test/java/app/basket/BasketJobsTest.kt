package app.basket

import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import app.basket.fragment.BasketFragment
import app.order2.PersonalInfoFragment
import app.menu.MenuSteps
import app.prefs.SettingsPreferences
import com.norneno.data.dto.settings.OptionsSettings
import com.norneno.presentation.base.view.toolbar.FSToolbar
import com.norneno.presentation.feature.menu.view.BasketButtonView
import com.norneno.presentation.feature.menu.view.FoodItemView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import ru.NorneNo.MskNakrytPolyanu.R

class BasketJobsTest : MenuSteps() {

    /** Adds [count] Margheritas from the menu and opens the basket by the bottom bar. */
    private fun openBasket(count: Int) {
        openPizzas()
        repeat(count) { tap(row<FoodItemView>("Маргарита"), "+") }
        shown().filterIsInstance<BasketButtonView>().first().performClick()
        assertTrue(idleUntil { screen<BasketFragment>() != null })
    }

    private fun checkout() {
        activity.findViewById<android.view.View>(R.id.basket_go_to_personal_info).performClick()
        settle()
    }

    private fun applyPromo(code: String) {
        val field = shown().filterIsInstance<EditText>().first()
        field.setText(code)
        (field.parent as LinearLayout).let { all(it).filterIsInstance<Button>().first { b -> b.text == "OK" } }.performClick()
        settle(1000)
    }

    @Test
    fun linesChangeByPlusMinusAndTheBasketClearsAfterConfirmation() {
        openBasket(1)
        tap(row<LinearLayout>("Маргарита"), "+")
        assertEquals(2, basket.items.single().count)
        tap(row<LinearLayout>("Маргарита"), "−")
        assertEquals(1, basket.items.single().count)
        activity.findViewById<FSToolbar>(R.id.basket_toolbar).let { all(it) }.first { it is ImageView && it.hasOnClickListeners() && it.isShown }.performClick()
        clickDialogButton(0)
        assertTrue(basket.isEmpty)
        waitText("Корзина пуста")
    }

    @Test
    fun checkoutAsksForTheDistrictAndTheLeastSumBeforeTheOrderForm() {
        openBasket(1)
        SettingsPreferences.optionsSettings = OptionsSettings(geolocationMode = false) // the districts' list, not the map
        checkout()
        clickDialogButton(0) // no district chosen yet: the list of districts opens
        click("Центр")
        assertTrue(idleUntil { screen<BasketFragment>() != null })
        val shown = dialogs()
        checkout() // 450 of the least 500
        assertEquals(shown + 1, dialogs())
        clickDialogButton(0)
        tap(row<LinearLayout>("Маргарита"), "+")
        checkout() // 900 of the free delivery's 2000: the prompt to add more
        assertEquals(shown + 1, dialogs())
        clickDialogButton(1) // on, with the centre's delivery of 150 in the total
        assertTrue(idleUntil { screen<PersonalInfoFragment>() != null })
        waitText("1050.0")
    }

    @Test
    fun aPromoCodeIsAppliedOnceAndAnUnknownCodeOrNoConnectionAreRefused() {
        openBasket(2)
        applyPromo("PIZZA150")
        assertTrue(basket.hasPromoCode("PIZZA150"))
        for (code in listOf("PIZZA150", "NOPE")) {
            val shown = dialogs()
            applyPromo(code)
            assertEquals(shown + 1, dialogs())
        }
        assertFalse(basket.hasPromoCode("NOPE"))
        server.stop()
        val shown = dialogs()
        applyPromo("NOPE2")
        assertEquals(shown + 1, dialogs())
        assertEquals(1, basket.getPromoOffers(true).size)
    }
}
