package com.norneno.presentation.feature.search.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.data.mapping.setVisible
import app.search.location.adapter.SearchLocationAdapter
import com.norneno.data.dto.geolocation.GeoAddress
import com.norneno.presentation.base.view.SearchView
import ru.NorneNo.MskNakrytPolyanu.R

/** The address search (layout fragment_search_location): a query field, the places found, and a way to the map. */
class SearchLocationView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    private var onAddressClick: ((GeoAddress?) -> Unit)? = null
    private var onSearchModeChanged: ((Boolean) -> Unit)? = null
    private var onSearchQuery: ((String) -> Unit)? = null
    private val adapter = SearchLocationAdapter { onAddressClick?.invoke(it) }
    private val search by lazy { findViewById<SearchView>(R.id.searchLocationListSearch) }

    fun initViews() {
        findViewById<RecyclerView>(R.id.searchLocationListRecycler).also {
            it.layoutManager = LinearLayoutManager(context)
            it.adapter = adapter
        }
        adapter.setLoadMoreEnabled(false)
    }

    fun initListeners() {
        search.onQueryChanged = { onSearchQuery?.invoke(it) }
    }

    fun setOnAddressClickListener(listener: (GeoAddress?) -> Unit) {
        onAddressClick = listener
    }

    fun setOnSearchModeChangedListener(listener: (Boolean) -> Unit) {
        onSearchModeChanged = listener
    }

    fun setOnSearchQueryListener(listener: (String) -> Unit) {
        onSearchQuery = listener
    }

    fun setSearchMode(searchMode: Boolean) {
        search.setVisible(searchMode)
        onSearchModeChanged?.invoke(searchMode)
    }

    /** Shows the places found for [query]; with none the way to the map shows. */
    fun showResults(query: String, results: List<GeoAddress>) {
        adapter.setItems(results)
        findViewById<View>(R.id.searchNotify).setVisible(results.isEmpty())
    }
}
