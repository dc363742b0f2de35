package app.account

import android.view.View
import app.address.edit.AddressEditFragment
import app.address.edit.AddressListFragment
import app.address.geosearch.GeoSearchFragment
import app.network.ApiProvider
import app.prefs.LocationPrefs
import app.prefs.UserSession
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.norneno.data.dto.geolocation.GeoCoordinates
import com.norneno.data.dto.leftmenu.MenuTypeItem
import com.norneno.domain.command.SettingsRequest
import com.norneno.domain.controller.CacheController
import com.norneno.domain.request.await
import com.norneno.presentation.feature.maps.GeoLocationView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import ru.NorneNo.MskNakrytPolyanu.R

/** J17 addresses, J18 the map and the address search; J29's retry without a connection. */
class AddressesTest : AccountTestBase() {

    private fun saved(): List<JsonObject> = server.addresses[client].orEmpty()

    private fun openAddresses() {
        startInMoscow()
        signIn()
        (activity.appController as CacheController).await(SettingsRequest()) // the stand-in's geolocation mode
        openMenu(MenuTypeItem.ADDRESSES)
    }

    private fun search(text: String) {
        click("Добавить адрес")
        fields()[0].setText(text)
    }

    @Test
    fun foundAddressIsSavedWithItsRequiredFieldsAndChosen() {
        openAddresses()
        search("Тверская 7")
        click("Тверская улица, 7")
        assertEquals(listOf("", "Тверская улица", "7"), fields().take(3).map { it.text.toString() })
        fields()[2].setText("") // the house is required: a warning, nothing saved
        val shown = dialogs()
        submit()
        assertTrue(idleUntil { dialogs() > shown })
        clickDialogButton()
        assertTrue(saved().isEmpty())
        fields()[2].setText("7")
        submit()
        assertTrue(idleUntil { saved().size == 1 })
        assertEquals("55.759", saved()[0].get("latitude").asString)
        click("ТВЕРСКАЯ УЛИЦА, 7")
        assertTrue(idleUntil { UserSession.address.id == saved()[0].get("id").asInt }) // the current address now
    }

    @Test
    fun aStreetCheckedOnTheMapKeepsItsCoordinatesWhenNothingIsFoundUnderThePin() {
        openAddresses()
        search("Тверская")
        waitText("Тверская улица, 12")
        server.offline = true // the geocoder does not answer for the pin
        click("Тверская улица") // the street alone: its place is checked on the map
        activity.findViewById<View>(R.id.saveButton).performClick()
        settle()
        server.offline = false
        fields()[2].setText("1")
        submit()
        assertTrue(idleUntil { saved().size == 1 })
        assertEquals("55.757", saved()[0].get("latitude").asString)
    }

    @Test
    fun savedAddressIsChosenThroughItsDistrictUnlessNoneHasIt() {
        server.addresses[client] = JsonParser.parseString("""[
            {"id": 1, "street": "Ленинградское шоссе", "house": "1", "latitude": "55.889", "longitude": "37.445"},
            {"id": 2, "street": "Дмитровское шоссе", "house": "15", "latitude": "55.811", "longitude": "37.58"}]""").asJsonArray.map { it.asJsonObject }.toMutableList()
        openAddresses()
        click("ЛЕНИНГРАДСКОЕ ШОССЕ, 1") // outside every district of Moscow: a warning, nothing chosen
        clickDialogButton()
        assertEquals(null, UserSession.address.id)
        click("ДМИТРОВСКОЕ ШОССЕ, 15")
        assertTrue(idleUntil { LocationPrefs.getBranch()?.branchId == 102 }) // the district Север's branch
        assertEquals(listOf(12, 2), listOf(LocationPrefs.selectedDistrict?.id, UserSession.address.id))
    }

    @Test
    fun savedAddressIsEditedAndDeletedAfterConfirmation() {
        server.addresses[client] = mutableListOf(JsonParser.parseString(
            """{"id": 5, "name": "Дом", "street": "улица Арбат", "house": "10", "latitude": "55.751", "longitude": "37.596"}""").asJsonObject)
        openAddresses()
        waitText("УЛИЦА АРБАТ, 10")
        activity.findViewById<View>(R.id.item_address_edit).performClick()
        settle()
        assertTrue(screen<AddressEditFragment>() != null)
        fields()[2].setText("25")
        submit()
        assertTrue(idleUntil { saved().single().get("house").asString == "25" })
        assertTrue(idleUntil { screen<AddressListFragment>() != null })
        activity.findViewById<View>(R.id.item_address_delete).performClick()
        clickDialogButton()
        assertTrue(idleUntil { saved().isEmpty() })
    }

    @Test
    fun withoutConnectionSavingOffersARetry() {
        openAddresses()
        search("Тверская 7")
        click("Тверская улица, 7")
        ApiProvider.baseUrl = "http://127.0.0.1:1/" // no connection
        submit()
        ApiProvider.baseUrl = server.baseUrl
        clickDialogButton() // repeat
        assertTrue(idleUntil { saved().size == 1 })
    }

    @Test
    fun mapShowsTheAddressUnderThePinAndOpensItInTheForm() {
        openAddresses()
        search("Тверская")
        waitText("Тверская улица, 12")
        fields()[0].setText("Ленинградское шоссе") // found, but outside the delivery districts: not offered
        assertTrue(idleUntil { activity.findViewById<View>(R.id.searchNotify).visibility == View.VISIBLE })
        fields()[0].setText("Тверская")
        waitText("Тверская улица, 12")
        fields()[0].setText("Несуществующая") // nothing matches: the way to the map shows
        assertTrue(idleUntil { activity.findViewById<View>(R.id.searchNotify).visibility == View.VISIBLE })
        click("Указать на карте")
        assertTrue(screen<GeoSearchFragment>() != null)
        activity.findViewById<GeoLocationView>(R.id.geolocationMainView).moveCamera(GeoCoordinates(55.7511, 37.5961))
        waitText("улица Арбат, 10")
        activity.findViewById<View>(R.id.saveButton).performClick()
        settle()
        assertEquals(listOf("улица Арбат", "10"), fields().drop(1).take(2).map { it.text.toString() })
    }
}
