package app.locations

import android.view.View
import android.widget.EditText
import app.AppTestBase
import app.locations.ui.LocationListFragment
import app.menu.fragment.MenuFragment
import app.pickup.select.PickupListFragment
import app.pickup.select.PickupMapFragment
import app.prefs.GeoPrefs
import com.norneno.domain.App
import com.norneno.domain.branch.BranchDataHolder
import app.prefs.LocationPrefs
import app.prefs.SettingsPreferences
import com.norneno.data.dto.PickupAddress
import com.google.gson.JsonArray
import com.norneno.data.dto.settings.OptionsSettings
import com.norneno.presentation.base.view.PrimaryButtonView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.shadows.ShadowDialog
import server.ApiError

/** J2-J5: the city, the delivery/pickup choice, the district and the pickup point, each loading its branch. */
class LocationJobsTest : AppTestBase() {

    @Before
    fun freshProcess() {
        // the menu asks "delivery or pickup?" once per process (a static flag of MenuFragment)
        MenuFragment::class.java.getDeclaredField("personalDataShown").apply { isAccessible = true }.setBoolean(null, false)
    }

    /** Taps the [index]-th button of the menu's "delivery or pickup?" dialog: 0 delivery, 1 pickup. */
    private fun choose(index: Int) {
        assertTrue(idleUntil { texts().any { it.startsWith("Доставка или") } })
        val dialog = ShadowDialog.getShownDialogs().last { d -> d.isShowing && all(d.window!!.decorView).any { (it as? android.widget.TextView)?.text?.startsWith("Доставка или") == true } }
        all(dialog.window!!.decorView).filterIsInstance<PrimaryButtonView>()[index].performClick()
        settle()
    }

    private fun openMenuOfMoscow() {
        launch()
        click("Москва")
        clickDialogButton(0) // "your location is saved": next
        waitText("Пицца")
    }

    @Test
    fun citySearchFiltersCitiesAndReportsAnUnknownOne() {
        launch()
        waitText("Москва")
        val search = all(activity.window.decorView).filterIsInstance<EditText>().first()
        search.setText("хим")
        settle()
        assertTrue(texts().contains("Химки"))
        assertFalse(texts().contains("Москва"))
        assertTrue(texts().contains("\uD83C\uDDF7\uD83C\uDDFA Россия"))
        search.setText("Берлин")
        settle()
        assertEquals(2, texts().count { it == "Берлин" }) // the field and the dialog saying nothing was found
    }

    @Test
    fun districtFromTheListLoadsItsBranchAndAnotherCityResetsTheChoice() {
        openMenuOfMoscow()
        assertEquals("Москва", LocationPrefs.getCity()?.name)
        assertEquals(server.baseUrl + "geocoder/search", GeoPrefs.getSearchUrl()) // the geocoding protocol is loaded
        SettingsPreferences.optionsSettings = OptionsSettings(geolocationMode = false)
        choose(0)
        assertNotNull(screen<LocationListFragment>())
        click("Север")
        assertTrue(idleUntil { screen<MenuFragment>() != null })
        assertEquals(102, LocationPrefs.getBranch()?.branchId)

        val basket = (activity.application as App).basket
        basket.addFood(BranchDataHolder.branchData!!.getItems()!!.first(), false)
        activity.onDeliveryUnavailable()
        click("Химки")
        assertTrue(idleUntil { screen<MenuFragment>() != null && LocationPrefs.getCity()?.name == "Химки" })
        assertNull(LocationPrefs.selectedDistrict)
        assertEquals(104, LocationPrefs.getBranch()?.branchId)
        assertTrue(basket.isEmpty)
    }

    @Test
    fun deliveryInGeolocationModeOpensTheDistrictsOnTheMap() {
        openMenuOfMoscow()
        SettingsPreferences.optionsSettings = OptionsSettings(geolocationMode = true)
        choose(0)
        assertNotNull(screen<PickupMapFragment>())
        click("Север")
        assertTrue(idleUntil { screen<MenuFragment>() != null && LocationPrefs.getBranch()?.branchId == 102 })
    }

    @Test
    fun districtListOpensTheMap() {
        openMenuOfMoscow()
        SettingsPreferences.optionsSettings = OptionsSettings(geolocationMode = false)
        choose(0)
        all(screen<LocationListFragment>()!!.requireView()).filterIsInstance<PrimaryButtonView>().single().performClick()
        assertTrue(idleUntil { screen<PickupMapFragment>() != null })
        all(screen<PickupMapFragment>()!!.requireView()).filterIsInstance<android.widget.TextView>().first { it.text == "Центр" }.performClick()
        assertTrue(idleUntil { screen<MenuFragment>() != null && LocationPrefs.selectedDistrict?.id == 11 })
    }

    @Test
    fun pickupPointOnTheMapLoadsItsBranch() {
        openMenuOfMoscow()
        SettingsPreferences.optionsSettings = OptionsSettings(geolocationMode = true)
        choose(0)
        click("Пиццерия на Тверской")
        assertTrue(idleUntil { screen<MenuFragment>() != null && LocationPrefs.getBranch()?.branchId == 103 })
        assertNull(LocationPrefs.selectedDistrict)
    }

    @Test
    fun pickupScreenClosesWhenTheServerNoLongerHasTheCitysPoints() {
        openMenuOfMoscow()
        reseed { it["countries"].asJsonArray[0].asJsonObject["cities"].asJsonArray[0].asJsonObject.add("pickup_addresses", JsonArray()) }
        controller.pause().stop().destroy()
        freshProcess()
        launch() // a later launch: the menu of the saved city asks, while its locations are loaded again
        assertTrue(idleUntil { LocationPrefs.pickupAddresses.isNullOrEmpty() })
        val opened = openedScreens()
        choose(1)
        assertTrue(idleUntil { screen<MenuFragment>() != null && opened.any { it is PickupListFragment } })
        assertNull(LocationPrefs.selectedPickupAddress)
    }

    @Test
    fun pickupPointFromTheListLoadsItsBranch() {
        openMenuOfMoscow()
        choose(1)
        assertNotNull(screen<PickupListFragment>())
        click("Пиццерия на Тверской")
        assertTrue(idleUntil { screen<MenuFragment>() != null })
        assertEquals(103, (LocationPrefs.getBranch() as PickupAddress).branchId)
        assertNull(LocationPrefs.selectedDistrict)
    }

    @Test
    fun noConnectionKeepsTheDistrict() {
        openMenuOfMoscow()
        choose(0)
        server.stop()
        click("Север")
        settle(1500)
        assertEquals(101, LocationPrefs.getBranch()?.branchId)
    }

    @Test
    fun anotherCountryUnregistersTheDevicesPushToken() {
        openMenuOfMoscow()
        assertTrue(idleUntil { server.pushTokens.isNotEmpty() })
        server.failing["GET firm/application_uuid?registration"] = ApiError(0, "Нет токена") // shows the unregistration alone
        activity.onDeliveryUnavailable()
        waitText("Москва")
        all(activity.window.decorView).filterIsInstance<EditText>().first().setText("мин")
        settle()
        click("Минск")
        assertTrue(idleUntil { server.pushTokens.isEmpty() })
    }
}
