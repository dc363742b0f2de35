/*
 * Adds delivery and pickup buttons to a dialog configuration, each backed by a small action class
 * that navigates through the shared router when pressed. The delivery action opens the pickup map
 * in geolocation mode and otherwise opens a district list built from the saved city. The pickup
 * action opens the pickup address screen.
 */
package app.menu.fragment

import app.core.utils.router
import app.data.mapping.getStringRes
import app.location.district.DistrictMapper
import app.prefs.LocationPrefs
import app.prefs.SettingsPreferences
import app.ui.dialog.DialogButtons
import app.ui.dialog.DialogConfig
import com.norneno.presentation.base.navigation.NavigationScreens
import ru.NorneNo.MskNakrytPolyanu.R

object DeliveryMenuSetup : (DialogConfig) -> Unit {
    override fun invoke(config: DialogConfig) {
        DialogButtons.addCustomButtonRes(config, R.string.menu_delivery, action = DeliveryDistrictsAction())
        DialogButtons.addCustomButtonRes(config, R.string.menu_pickup, action = PickupAction())
    }

    private class DeliveryDistrictsAction : () -> Unit {
        override fun invoke() {
            showDeliveryDistricts()
        }

        private fun showDeliveryDistricts() {
            if (SettingsPreferences.isGeolocationMode()) {
                router.navigate(NavigationScreens.pickupMapScreen(), false)
            } else {
                val city = LocationPrefs.getCity()
                // With no saved city or no districts, the list is empty rather than null, so the
                // list screen still opens.
                val districts = city?.districts
                    ?.map(DistrictMapper.instance::toLocationModel)
                    ?: arrayListOf()
                // Polygon support is true when at least one district has polygon coordinates, and
                // false when no city is saved.
                val isSupportPolygons = city?.districts?.any { it.polygons?.coordinates != null } ?: false
                router
                    .navigate(
                        NavigationScreens.locationListScreen(
                            getStringRes(R.string.location_districts), ArrayList(districts),
                            "REQUEST_DISTRICT", true, isSupportPolygons
                        ),
                        false
                    )
            }
        }
    }

    private class PickupAction : () -> Unit {
        override fun invoke() {
            showPickupScreen()
        }

        private fun showPickupScreen() {
            router.navigate(NavigationScreens.pickupAddressScreen(), false)
        }
    }
}
