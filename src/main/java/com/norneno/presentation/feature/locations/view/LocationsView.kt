package com.norneno.presentation.feature.locations.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.data.mapping.setVisible
import app.location.list.CityListAdapter
import app.prefs.LocationPrefs
import com.norneno.data.dto.locations.City
import com.norneno.data.dto.locations.Country
import com.norneno.data.dto.locations.LocationViewState
import com.norneno.data.ws.response.LocationsResponse
import com.norneno.presentation.base.view.LoadingView
import com.norneno.presentation.base.view.PrimaryButtonView
import com.norneno.presentation.base.view.ProgressView
import com.norneno.presentation.base.view.SearchView
import ru.NorneNo.MskNakrytPolyanu.R

/**
 * The choice of a city (in layout fragment_locations): the cities by country, a search over them, an error state.
 * The picked city becomes the saved one when the screen applies it ([resetView]).
 */
class LocationsView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs), LoadingView {

    private var onCitySelected: ((City) -> Unit)? = null
    private var onSearchQuery: ((String) -> Unit)? = null
    private val adapter = CityListAdapter(context) { onCitySelected?.invoke(it) }
    private val search = SearchView(context)
    private val errorView = TextView(context).apply { setText(R.string.error_loading) }
    private val retryButton = PrimaryButtonView(context).apply { setText(R.string.general_repeat) }
    private val progress = ProgressView(context).apply { visibility = View.GONE }
    private var countries: List<Country>? = null
    private var selectedCity: City? = null
    private var selectedCountry: Country? = null

    var locationsViewState: LocationViewState? = null
        private set

    val isLoaded: Boolean get() = !countries.isNullOrEmpty()

    init {
        orientation = VERTICAL
        addView(search)
        addView(errorView)
        addView(retryButton)
        addView(progress)
        addView(RecyclerView(context).also {
            it.layoutManager = LinearLayoutManager(context)
            it.adapter = adapter
        }, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        showErrorState(false)
        search.onQueryChanged = { query ->
            adapter.submitCities(countries, query)
            val found = countries.orEmpty().any { country -> country.cityList.orEmpty().any { it.name.contains(query, true) } }
            if (!found && query.isNotEmpty()) onSearchQuery?.invoke(query)
        }
    }

    fun setOnCitySelected(listener: (City) -> Unit) {
        onCitySelected = listener
    }

    fun setOnSearchQuery(listener: (String) -> Unit) {
        onSearchQuery = listener
    }

    fun setOnRetry(listener: () -> Unit) = retryButton.setOnClickListener { listener() }

    /** Takes [city] as the choice and compares it with the saved city and country. */
    fun selectCity(city: City) {
        selectedCity = city
        selectedCountry = countries?.firstOrNull { country -> country.cityList.orEmpty().any { it.id == city.id } }
        val savedCity = LocationPrefs.getCity()
        locationsViewState = when {
            savedCity == null -> LocationViewState.FIRST_START
            LocationPrefs.getCountry()?.id != selectedCountry?.id -> LocationViewState.CHANGED_COUNTY
            savedCity.id != city.id -> LocationViewState.CHANGED_CITY
            else -> LocationViewState.CHANGED_NOTHING
        }
    }

    fun hasChanges() = locationsViewState == LocationViewState.CHANGED_CITY || locationsViewState == LocationViewState.CHANGED_COUNTY

    /** A location is already saved, so the screen can be left. */
    fun hasSavedCity() = LocationPrefs.getCity() != null

    /** Saves the picked country and city and clears the search. */
    fun resetView() {
        selectedCountry?.let { LocationPrefs.setCountry(it) }
        selectedCity?.let { LocationPrefs.setCity(it) }
        search.clear()
    }

    fun clearLocations() = adapter.submitCities(emptyList())

    fun showLocations(response: LocationsResponse) {
        countries = response.countries
        showErrorState(false)
    }

    fun refreshCities(response: LocationsResponse) = adapter.submitCities(response.countries, search.query)

    fun showError() = showErrorState(true)

    private fun showErrorState(error: Boolean) {
        errorView.setVisible(error)
        retryButton.setVisible(error)
    }

    override fun showProgress() {
        progress.visibility = View.VISIBLE
    }

    override fun hideProgress() {
        progress.visibility = View.GONE
    }
}
