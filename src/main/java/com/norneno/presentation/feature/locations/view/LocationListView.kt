package com.norneno.presentation.feature.locations.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.data.mapping.setVisible
import app.location.list.LocationListAdapter
import com.norneno.data.dto.locations.LocationModel
import com.norneno.presentation.base.view.SearchView
import ru.NorneNo.MskNakrytPolyanu.R

/**
 * A list of districts or pickup points to pick from (layout fragment_location_list). While its search is open
 * it stands in place of the toolbar and tells so through the search visibility listener.
 */
class LocationListView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    private var onSelected: ((String?) -> Unit)? = null
    private var onSearchVisibilityChanged: ((Boolean) -> Unit)? = null
    private val adapter = LocationListAdapter { onSelected?.invoke(it) }
    private var locations: List<LocationModel> = emptyList()
    private val recycler by lazy { findViewById<RecyclerView>(R.id.locationListRecycler) }
    private val search by lazy { findViewById<SearchView>(R.id.locationListSearch) }

    override fun onFinishInflate() {
        super.onFinishInflate()
        recycler.layoutManager = LinearLayoutManager(context)
        recycler.adapter = adapter
        adapter.setLoadMoreEnabled(false)
        search.visibility = View.GONE
        search.onQueryChanged = { query -> adapter.setItems(locations.filter { it.name.orEmpty().contains(query, true) }) }
    }

    fun setShowMap(show: Boolean) = findViewById<View>(R.id.goToMap).setVisible(show)

    fun setLocations(locations: List<LocationModel>) {
        this.locations = locations
        adapter.setItems(locations)
    }

    fun setOnLocationSelected(listener: (String?) -> Unit) {
        onSelected = listener
    }

    fun showList() {
        findViewById<View>(R.id.locationListProgress).setVisible(false)
        recycler.setVisible(true)
    }

    fun setOnSearchVisibilityChanged(listener: (Boolean) -> Unit) {
        onSearchVisibilityChanged = listener
    }

    fun setSearchVisible(visible: Boolean) {
        search.setVisible(visible)
        if (!visible) search.clear()
        onSearchVisibilityChanged?.invoke(visible)
    }
}
