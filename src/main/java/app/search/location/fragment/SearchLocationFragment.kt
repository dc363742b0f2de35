/*
 * Lets the user look up addresses by text. The query is built from a saved search protocol and
 * sent through the controller, and the parsed results are filtered and shown in the search view.
 * If no usable protocol is saved, the protocol list is fetched and stored instead. Picking a
 * result opens either the address screen or, when its coordinates need confirming, the geo search
 * screen. The toolbar is hidden while search mode is active.
 */
package app.search.location.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.address.geosearch.GeoSearchMode
import app.base.screen.BaseFragment
import app.binding.SearchLocationBinding
import app.data.mapping.DialogUtils
import app.data.mapping.ViewUtils
import app.core.utils.router
import app.prefs.GeoPrefs
import app.prefs.LocationPrefs
import app.prefs.SettingsPreferences
import app.ui.dialog.DialogButtons
import com.crashlytics.CrashlyticsManager
import com.norneno.data.dto.address.Address
import com.norneno.data.dto.geolocation.GeoAddress
import com.norneno.data.dto.geolocation.GeoCoordinates
import com.norneno.data.ws.response.GeoResponse
import com.norneno.data.ws.response.GeocodingProtocolResponse
import com.norneno.domain.command.GeoRequest
import com.norneno.domain.command.GeocodingCommand
import com.norneno.domain.controller.CacheControl
import com.norneno.domain.di.AppComponent
import com.norneno.domain.observer.CallbackObserver
import com.norneno.presentation.base.navigation.NavigationScreens
import com.norneno.presentation.base.view.toolbar.ToolbarMenuItem
import com.norneno.presentation.utils.GeoUtils
import com.norneno.presentation.utils.ResponseUtils
import ru.NorneNo.MskNakrytPolyanu.R

class SearchLocationFragment : BaseFragment() {

    /**
     * The binding exists only between onCreateView and onDestroy; the binding getter throws
     * outside that span.
     */
    private var _binding: SearchLocationBinding? = null

    override fun injectDependencies(appComponent: AppComponent) = appComponent.inject(this)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        _binding = SearchLocationBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroy() {
        super.onDestroy()
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.searchLocationToolbar.setNavigationClickListener(BackClickAction)

        setupToolbar()

        // The mode-change listener is registered before setSearchMode(true) at the end of this
        // method, so the screen opens in search mode with that listener already attached.
        binding.searchLocationView.initViews()
        binding.searchLocationView.setOnAddressClickListener({ address -> openAddress(address) })
        binding.searchLocationView.initListeners()
        binding.searchLocationView.setOnSearchModeChangedListener() { searchMode ->
            when (searchMode) {
                true -> ViewUtils.hide(binding.searchLocationToolbar)
                false -> ViewUtils.show(binding.searchLocationToolbar)
            }
        }
        binding.searchLocationView.setOnSearchQueryListener({ address -> searchAddress(address) })
        binding.notifyButton.setTexts(R.string.search_tap_address, R.string.search_button_text)
        binding.notifyButton.setOnButtonClickListener(NewAddressClickListener)
        binding.searchLocationView.setSearchMode(true)
    }

    private val binding: SearchLocationBinding
        get() = _binding!!

    private fun setupToolbar() {
        with(binding.searchLocationToolbar) {
            addMenuItem(ToolbarMenuItem().apply {
                setIcon(R.drawable.ic_action_search)
                setDescription(R.string.general_search)
                setClickAction { binding.searchLocationView.setSearchMode(true) }
            })
        }
    }

    /**
     * In geolocation mode a result needs a street, and its coordinates must fall inside one of the
     * saved city's districts. In the other mode a street is enough. For example, a result with an
     * empty street is rejected in both modes.
     */
    private fun isValidAddress(point: GeoAddress): Boolean {
        return when (SettingsPreferences.isGeolocationMode()) {
            true -> {
                if (point.street.isEmpty()) return false

                val coordinates = GeoCoordinates(point.latitude.toDouble(), point.longitude.toDouble())
                val city = LocationPrefs.getCity()
                GeoUtils.findDistrict(coordinates, city?.districts) != null
            }
            false -> point.street.isNotEmpty()
        }
    }

    /**
     * A non-null address with checkCoordinates false opens the address screen directly. A null
     * address, or one needing confirmation, opens geo search in accept mode. When the address is
     * null, each coordinate falls back to 0.0 and no address is prefilled.
     */
    private fun openAddress(address: GeoAddress?) {
        if (address != null && !address.checkCoordinates) {
            router.navigateTo(NavigationScreens.addressScreen(Address.newInstance(address)))
        } else {
            router.navigateTo(
                NavigationScreens.geoSearchScreen(
                    GeoCoordinates(address?.latitude?.toDouble() ?: 0.0, address?.longitude?.toDouble() ?: 0.0),
                    GeoSearchMode.ACCEPT_ADDRESS,
                    address?.let { Address.newInstance(it) }
                )
            )
        }
    }

    /**
     * Empty queries are ignored. If there is no saved protocol, or it builds no query, the
     * protocols are loaded and this search is dropped, so the user has to search again.
     */
    private fun searchAddress(address: String) {
        if (address.isEmpty()) return

        val query = GeoPrefs.getSearchProtocol()?.buildSearchQuery(address)

        if (query == null) {
            loadProtocols()
            return
        }

        val request = GeoRequest.FACTORY.createSearch(query)
        val observer = CallbackObserver<GeoResponse>()
        observer.setErrorAction { _ ->
            DialogUtils.showDialog(this, R.string.geocoding_error) {
                DialogButtons.positiveButton(this) {}
            }
        }
        observer.setSuccessAction { res ->
            val rawData = ResponseUtils.extractItems(res)
            // Only the first key/value pair of the protocol's checkCoordinates is read. If the
            // protocol or that field is null, both the key and the value are null.
            val coordinatesData = GeoPrefs.getSearchProtocol()?.response?.checkCoordinates?.iterator()?.next()
            val coordinatesKey = coordinatesData?.key
            val coordinatesValue = coordinatesData?.value
            val results = ArrayList<GeoAddress>()
            rawData?.forEach {
                val addressModel = GeoAddress.newInstance()
                addressModel.build(GeoPrefs.getSearchProtocol()?.response?.fields, it)
                // coordinates must be confirmed when the check field differs from the expected value
                addressModel.checkCoordinates = ResponseUtils.readField(coordinatesKey, it) != coordinatesValue
                results.add(addressModel)
            }
            // Results are filtered through isValidAddress before display, and the original query
            // text is passed along with them.
            binding.searchLocationView.showResults(address, results.filter { result -> isValidAddress(result) })
        }
        norneNoController.executeForeign(request, observer)
    }

    /**
     * Failures are only logged to Crashlytics. On success the protocols are saved through
     * GeoPrefs, where later searches read their search protocol.
     */
    private fun loadProtocols() {
        val command = GeocodingCommand()
        val observer = CallbackObserver<GeocodingProtocolResponse>()
        observer.setErrorAction { throwable ->
            CrashlyticsManager.logThrowable(throwable)
        }

        observer.setSuccessAction {
            GeoPrefs.saveData(it.protocols)
        }
        CacheControl.Defaults.executeDefaults(norneNoController, command, observer)
    }

    companion object {

        fun newInstance() = SearchLocationFragment()
    }
}
