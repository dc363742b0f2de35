package com.norneno.domain

import android.view.ContextThemeWrapper
import app.network.ApiProvider
import app.order.preorder.PreOrderTimePicker
import app.prefs.BasketPrefs
import app.prefs.LocationPrefs
import app.prefs.SettingsPreferences
import app.prefs.UserSession
import app.session.AuthManager
import app.ui.screens.leftmenu.mappers.food.MenuFoodMapper
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.norneno.data.dto.PickupAddress
import com.norneno.data.dto.address.Address
import com.norneno.data.dto.foods.CategoryModifiers
import com.norneno.data.dto.foods.Food
import com.norneno.data.dto.foods.SelectType
import com.norneno.data.dto.history.CartOrder
import com.norneno.data.dto.locations.City
import com.norneno.data.ws.response.BaseResponse
import com.norneno.data.ws.response.BranchDataResponse
import com.norneno.domain.bonuscalc.AddressValidator
import com.norneno.domain.bonuscalc.BasketBonusCalculator
import com.norneno.domain.bonuscalc.DeliveryCalculator
import com.norneno.domain.bonuscalc.ModifierLimits
import com.norneno.domain.bonuscalc.OrderAvailability
import com.norneno.domain.branch.BranchDataHolder
import com.norneno.domain.cache.DiskCache
import com.norneno.domain.cart.CartOrderRestorer
import com.norneno.domain.cart.CategoryIds
import com.norneno.domain.command.BaseRequest
import com.norneno.domain.command.BranchDataCommand
import com.norneno.domain.command.LocationsRequest
import com.norneno.domain.command.SettingsRequest
import com.norneno.domain.controller.CacheController
import com.norneno.domain.request.await
import com.norneno.domain.request.CachedCommandRunner
import com.norneno.domain.schedule.CalendarFactory
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import ru.NorneNo.MskNakrytPolyanu.R
import server.StandInServer
import java.io.File
import java.util.Calendar

/** The domain logic the screens call, on the branch the app loads from the server stand-in. */
@RunWith(RobolectricTestRunner::class)
class DomainLogicTest {
    private lateinit var server: StandInServer
    private lateinit var controller: CacheController
    private lateinit var city: City
    private lateinit var branch: BranchDataResponse
    private val app get() = App.getInstance()
    private val basket get() = app.basket

    private fun <T : BaseResponse<*>> run(command: BaseRequest<T>): T = controller.await(command)

    @Before
    fun setUp() {
        // what the app resets on a new start (CacheController.resetAllSettings)
        listOf(LocationPrefs, SettingsPreferences, UserSession, BasketPrefs).forEach { it.clear() }
        BranchDataHolder.clear()
        basket.clearBasket()
        // the seed, with delivery paid below the free-delivery sum in the centre and the lemonade's offer as a basket discount
        val seed = JsonParser.parseString(File("stubs/server/seed.json").readText()).asJsonObject
        seed.getAsJsonArray("countries")[0].asJsonObject.getAsJsonArray("cities")[0].asJsonObject.getAsJsonArray("districts")[0]
            .asJsonObject.getAsJsonObject("delivery_info").addProperty("not_free_delivery", true)
        seed.getAsJsonObject("branch").getAsJsonArray("items")[2].asJsonObject.getAsJsonArray("parameters")[0].asJsonObject
            .getAsJsonArray("special_offers")[0].asJsonObject.addProperty("show_in_old_price", false)
        val file = File.createTempFile("seed", ".json").apply { deleteOnExit(); writeText(seed.toString()) }
        server = StandInServer(file)
        ApiProvider.baseUrl = server.start()
        controller = CacheController(app, null, CachedCommandRunner(DiskCache(app), AuthManager(app)), null, null)
        // the user picks Moscow and its centre, as LocationSelector stores them
        val country = run(LocationsRequest()).countries!!.first()
        city = country.cityList!!.first()
        LocationPrefs.setCountry(country)
        LocationPrefs.setCity(city)
        LocationPrefs.setDistrict(city.districts!![0])
        branch = run(BranchDataCommand())
        BranchDataHolder.setBranchData(branch)
    }

    @After
    fun tearDown() {
        server.stop()
        ApiProvider.baseUrl = null
    }

    private fun food(id: Int): Food = branch.getItems()!!.first { it.id == id }

    /** Adds [count] of a food as the menu's plus button does. */
    private fun addFromMenu(food: Food, count: Int = 1) = repeat(count) {
        food.incParameterCount()
        basket.updateFood(food)
    }

    /** The modifier groups of a food as the modifiers screen takes them. */
    private fun groups(id: Int): List<CategoryModifiers> = food(id).chosenParameter.categoryModifiers!!.map { it.clone() }

    private fun at(day: Int, hour: Int, minute: Int = 0): Calendar = CalendarFactory.nowWithDelay().apply {
        set(Calendar.DAY_OF_WEEK, day)
        set(Calendar.HOUR_OF_DAY, hour)
        set(Calendar.MINUTE, minute)
    }

    @Test
    fun basketTotalTakesItemDiscountsBonusesAndDeliveryBelowTheFreeDeliverySum() {
        val margherita = food(101).apply { chosenParameterPosition = 1 } // 30 см, 590
        addFromMenu(margherita, 3)
        addFromMenu(food(103), 2) // 2 x 150 less 20 % on one
        assertEquals(2040.0, basket.sum, 0.001)
        // 2040 reaches the free-delivery sum of 2000
        assertEquals(2040.0, BasketBonusCalculator.calculateTotal(basket), 0.001)
        // bonuses lower the total; by the region's settings they don't count against the free-delivery sum
        assertEquals(1940.0, BasketBonusCalculator.calculateTotal(basket, 100.0), 0.001)

        margherita.decParameterCount()
        basket.updateFood(margherita)
        assertEquals(1450.0, basket.sum, 0.001)
        // below 2000 the district's delivery cost of 150 is added
        assertEquals(1600.0, BasketBonusCalculator.calculateTotal(basket), 0.001)
        assertEquals(1500.0, BasketBonusCalculator.calculateTotal(basket, 100.0), 0.001)
    }

    @Test
    fun pastOrderRefillsTheBasketWithoutWhatTheMenuNoLongerHas() {
        val order = ApiProvider.instance.buildGson().fromJson(
            """{"items": [
              {"id": 1001, "name": "Маргарита, 25 см", "cost": 500, "count": 2, "modifiers": [{"id": 1, "name": "Сырный соус", "cost": 50, "count": 1}]},
              {"id": 1003, "name": "Пепперони, 30 см", "cost": 680, "count": 1, "modifiers": [{"id": 6, "name": "Пышное", "cost": 30, "count": 1}]},
              {"id": 1003, "name": "Пепперони, 30 см", "cost": 650, "count": 1},
              {"id": 1006, "name": "Тирамису в подарок, порция", "cost": 200, "count": 1},
              {"id": 1099, "name": "Снятая с меню пицца", "cost": 300, "count": 1}]}""",
            CartOrder::class.java
        )
        addFromMenu(food(104))
        // as the order history's "repeat" does
        val items = CartOrderRestorer.restoreCart(order, branch)
        basket.clear()
        items.forEach { basket.add(it) }
        // the dough-less pepperoni lacks its required group, the gift is unpublished, 1099 is gone
        assertEquals(listOf(1001 to 2, 1003 to 1), basket.items.map { it.parameterId to it.count })
        // (450 + 50) x 2 with modifiers per item, 650 + 30 once
        assertEquals(1680.0, basket.sum, 0.001)
    }

    @Test
    fun addressIsCheckedBeforeCheckout() {
        run(SettingsRequest()) // geolocation mode: delivery needs a full address
        val context = ContextThemeWrapper(app, R.style.AppTheme) // the basket screen's
        assertFalse(AddressValidator.isAddressValid(context))
        UserSession.address = Address(street = "Тверская улица", house = "1")
        assertTrue(AddressValidator.isAddressValid(context))

        LocationPrefs.setDistrict(null)
        assertFalse(AddressValidator.isAddressValid(context))
        assertFalse(UserSession.address.isComplete)

        LocationPrefs.setPickupAddress(city.pickupAddresses!![0])
        assertTrue(AddressValidator.isAddressValid(context))
    }

    @Test
    fun modifierLimitsFollowTheSelectTypeOfEachGroup() {
        ModifierLimits.setIgnoreLimits(false) // as the modifiers screen opens
        val (sauces, toppings) = groups(101)
        val dough = groups(102).single()
        val ice = groups(104).single()
        fun choose(group: CategoryModifiers, index: Int) = ModifierLimits.checkSelection(group, group.modifiers!![index]) {}

        // ALL_UNLIMITED, at most 5: any sauce many times up to the maximum
        repeat(5) { assertNull(choose(sauces, 0)) }
        assertNotNull(choose(sauces, 1))
        assertEquals(listOf(5, 0), sauces.modifiers!!.map { it.count })
        // ALL_ONE: each topping once
        assertNull(choose(toppings, 0))
        assertNull(choose(toppings, 0))
        assertNull(choose(toppings, 1))
        assertEquals(listOf(1, 1), toppings.modifiers!!.map { it.count })
        // ONE_ONE, required: the choice replaces the previous one, and none is not enough
        assertNotNull(ModifierLimits.validate(listOf(dough)))
        choose(dough, 0)
        choose(dough, 1)
        assertEquals(listOf(0, 1), dough.modifiers!!.map { it.count })
        // ONE_UNLIMITED, at most 3
        repeat(3) { assertNull(choose(ice, 0)) }
        assertNotNull(choose(ice, 0))
        assertNull(ModifierLimits.validate(listOf(sauces, toppings, dough, ice)))
        // ONE_UNLIMITED with two modifiers: another one replaces the choice
        val oneOf = sauces.copy(selectType = SelectType.ONE_UNLIMITED, modifiers = sauces.modifiers!!.map { it.copy(foodCount = 0) })
        choose(oneOf, 0)
        choose(oneOf, 1)
        assertEquals(listOf(0, 1), oneOf.modifiers!!.map { it.count })
    }

    @Test
    fun scheduleTellsOpenOrClosedAndBoundsPreOrders() {
        // the centre delivers round the clock; the north on weekdays 10-22, Friday to 23, not on Sunday
        assertTrue(OrderAvailability.isDeliveryMode())
        LocationPrefs.setDistrict(city.districts!![1])
        assertTrue(DeliveryCalculator.isDeliveryOpen(at(Calendar.MONDAY, 12)))
        assertFalse(DeliveryCalculator.isDeliveryOpen(at(Calendar.MONDAY, 22, 30)))
        assertTrue(DeliveryCalculator.isDeliveryOpen(at(Calendar.FRIDAY, 22, 30)))
        assertFalse(DeliveryCalculator.isDeliveryOpen(at(Calendar.SUNDAY, 12)))
        // for a pre-order the kitchen needs the delivery time (90 min) after opening
        assertFalse(DeliveryCalculator.isDeliveryOpen(at(Calendar.MONDAY, 11), true))
        assertTrue(DeliveryCalculator.isDeliveryOpen(at(Calendar.MONDAY, 11, 45), true))

        // pre-orders for delivery: from 60 minutes to 7 days ahead
        LocationPrefs.setDistrict(city.districts!![0])
        assertTrue(OrderAvailability.isPreOrderAllowed())
        val picker = PreOrderTimePicker()
        fun inMinutes(minutes: Int) = CalendarFactory.nowWithDelay().apply { add(Calendar.MINUTE, minutes) }
        assertFalse(picker.validateAndShow(inMinutes(-10), app))
        assertFalse(picker.validateAndShow(inMinutes(45), app))
        assertTrue(picker.validateAndShow(inMinutes(120), app))
        assertTrue(picker.validateAndShow(inMinutes(6 * 24 * 60), app))
        assertFalse(picker.validateAndShow(inMinutes(8 * 24 * 60), app))

        // without pre-orders, ordering for delivery follows the delivery (round the clock), for pickup the pickup point (no hours: closed)
        SettingsPreferences.regionalSettings = SettingsPreferences.regionalSettings!!.copy(preOrderSettings = null)
        LocationPrefs.setPickupAddress(PickupAddress())
        assertTrue(OrderAvailability.isOrderingAllowed(true))
        assertFalse(OrderAvailability.isOrderingAllowed(false))
    }

    @Test
    fun menuHasSpecialCategoriesAndSubCategoriesInIndexOrder() {
        val menu = MenuFoodMapper.map(branch, listOf(102)).categories
        // the special categories are named by getStringRes, blank under Robolectric: only the first, "recommended", is made
        assertEquals(listOf(CategoryIds.recommendedId, 1, 2), menu.map { it.id })
        assertEquals(listOf("Маргарита"), menu[0].foods!!.map { it.name })
        // the gift of an offer is not published
        assertEquals(listOf("Маргарита", "Пепперони"), menu[1].foods!!.map { it.name })
        val drinks = menu[2]
        assertEquals(listOf("Кола"), drinks.foods!!.map { it.name })
        assertEquals(listOf("Лимонады"), drinks.subCategories!!.map { it.name })
        assertEquals(listOf("Лимонад"), drinks.subCategories!![0].foods!!.map { it.name })
    }
}
