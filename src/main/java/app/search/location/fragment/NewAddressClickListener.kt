/*
 * Opens the geo search screen in new-address mode, centred on the saved city's coordinates when
 * both of them are known.
 */
package app.search.location.fragment

import android.view.View
import app.address.geosearch.GeoSearchMode
import app.core.utils.router
import app.prefs.LocationPrefs
import com.norneno.data.dto.geolocation.GeoCoordinates
import com.norneno.presentation.base.navigation.NavigationScreens

object NewAddressClickListener : View.OnClickListener {

    override fun onClick(v: View?) {
        val city = LocationPrefs.getCity()
        val latitude = city?.latitude
        val longitude = city?.longitude

        // If the saved city is missing, or either of its coordinates is null, null is passed
        // instead of coordinates.
        router.navigateTo(NavigationScreens.geoSearchScreen(when {
            latitude != null && longitude != null -> GeoCoordinates(latitude.toDouble(), longitude.toDouble())
            else -> null
        }, GeoSearchMode.NEW_ADDRESS))
    }
}
