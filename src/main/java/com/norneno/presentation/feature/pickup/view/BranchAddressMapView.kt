package com.norneno.presentation.feature.pickup.view

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import app.prefs.LocationPrefs
import com.norneno.data.dto.PickupAddress
import com.norneno.data.dto.geolocation.GeoCoordinates
import com.norneno.data.dto.locations.District
import com.norneno.presentation.feature.maps.GeoLocationView
import com.norneno.presentation.utils.GeoUtils

/**
 * The city's pickup points and delivery districts on the map (layout fragment_branch_addresses_map). The map
 * draws nothing, so each point or district has a marker row over it ("FROM_POPUP"); a tap on the map inside a
 * district's polygon picks that district ("FROM_POLYGON").
 */
class BranchAddressMapView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    val mapView = GeoLocationView(context)
    private val markers = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
    private var onAddress: ((PickupAddress) -> Unit)? = null
    private var onDistrict: ((District, String) -> Unit)? = null

    init {
        addView(mapView)
        addView(markers)
        mapView.setMapClickListener { point ->
            GeoUtils.findDistrict(point, LocationPrefs.getCity()?.districts)?.let { onDistrict?.invoke(it, "FROM_POLYGON") }
        }
    }

    fun setSelectAddressListener(listener: (PickupAddress) -> Unit) {
        onAddress = listener
    }

    fun setSelectDistrictListener(listener: (District, String) -> Unit) {
        onDistrict = listener
    }

    fun showOptions(showPickups: Boolean, showDistricts: Boolean) {
        markers.removeAllViews()
        val city = LocationPrefs.getCity()
        val lat = city?.latitude?.toDoubleOrNull()
        val lon = city?.longitude?.toDoubleOrNull()
        mapView.setupMap(startLocation = if (lat != null && lon != null) GeoCoordinates(lat, lon) else null)
        if (showPickups) city?.pickupAddresses?.forEach { address ->
            marker(address.getShowingPickupAddress()) { onAddress?.invoke(address) }
        }
        if (showDistricts) city?.districts?.forEach { district ->
            marker(district.name) { onDistrict?.invoke(district, "FROM_POPUP") }
        }
    }

    private fun marker(title: String, onClick: () -> Unit) {
        markers.addView(TextView(context).apply {
            text = title
            setOnClickListener { onClick() }
        })
    }
}
