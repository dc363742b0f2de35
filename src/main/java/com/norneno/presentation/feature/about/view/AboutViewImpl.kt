package com.norneno.presentation.feature.about.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.norneno.data.dto.PickupAddress
import com.norneno.data.dto.about.About
import com.norneno.data.dto.delivery.TimePeriod
import com.norneno.data.dto.geolocation.GeoCoordinates
import com.norneno.presentation.feature.maps.GeoLocationView
import ru.NorneNo.MskNakrytPolyanu.R

/** The "About" screen (layout fragment_about): the company's texts, phone and hours, a map and the pickup points. */
class AboutViewImpl @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs), AboutView {

    private val info = LinearLayout(context).apply { orientation = VERTICAL }
    private val pickups = LinearLayout(context).apply { orientation = VERTICAL }
    private val refresh by lazy { findViewById<SwipeRefreshLayout>(R.id.about_view_refresh) }
    private val progress by lazy { findViewById<View>(R.id.progress_view) }
    private val map by lazy { findViewById<GeoLocationView>(R.id.aboutMap) }

    override fun onFinishInflate() {
        super.onFinishInflate()
        findViewById<LinearLayout>(R.id.about_group).apply {
            addView(info, 0)
            addView(pickups)
        }
    }

    override fun setOnReloadListener(listener: () -> Unit) = refresh.setOnRefreshListener { listener() }

    override fun bindAbout(about: About, phone: String?, timePeriods: List<TimePeriod>?, pickupAddresses: List<PickupAddress>?) {
        info.removeAllViews()
        listOf(about.name, about.description, phone, about.email, about.site)
            .plus(timePeriods.orEmpty().map { it.toString() })
            .filterNot { it.isNullOrEmpty() }
            .forEach { info.addView(TextView(context).apply { text = it }) }
    }

    override fun showPickupAddresses(addresses: List<PickupAddress>?) {
        pickups.removeAllViews()
        addresses?.forEach { pickups.addView(TextView(context).apply { text = it.getShowingPickupAddress() }) }
        val first = addresses?.firstOrNull { it.latitude != null && it.longitude != null } ?: return
        val lat = first.latitude?.toDoubleOrNull() ?: return
        val lon = first.longitude?.toDoubleOrNull() ?: return
        map.setupMap(startLocation = GeoCoordinates(lat, lon))
    }

    /** On the first visit the page is scrolled down to show the pickup points under the map. */
    override fun onFirstOpen() {
        findViewById<NestedScrollView>(R.id.about_view).post { findViewById<NestedScrollView>(R.id.about_view).fullScroll(View.FOCUS_DOWN) }
    }

    override fun showProgress() {
        if (!refresh.isRefreshing) progress.visibility = View.VISIBLE
    }

    override fun hideProgress() {
        progress.visibility = View.GONE
        refresh.isRefreshing = false
    }
}
