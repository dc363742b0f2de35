/*
 * Lets the user pick an address on a map and hands the result to the address screen. newInstance
 * packs the mode, an optional start position and an optional address being edited into the
 * arguments, and onViewCreated reads them back. Each camera move calls reverseGeocode, which
 * builds a query from the reverse protocol stored in GeoPrefs, and updateAddressView turns the
 * answer into selectedAddress. The save button passes either that address or the edited address
 * with its coordinates replaced. If no protocol is stored yet, the protocols are fetched and saved
 * instead of geocoding.
 */
package app.address.geosearch

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.base.screen.BaseFragment
import app.binding.GeosearchBinding
import app.data.mapping.getStringRes
import app.core.utils.router
import app.data.mapping.showDialog
import app.prefs.GeoPrefs
import app.ui.dialog.addCancelButton
import com.crashlytics.CrashlyticsManager
import com.norneno.data.dto.address.Address
import com.norneno.data.dto.geolocation.GeoAddress
import com.norneno.data.dto.geolocation.GeoCoordinates
import com.norneno.data.ws.response.GeoResponse
import com.norneno.data.ws.response.GeocodingProtocolResponse
import com.norneno.domain.command.GeoRequest
import com.norneno.domain.command.GeocodingCommand
import com.norneno.domain.di.AppComponent
import com.norneno.domain.observer.CallbackObserver
import com.norneno.presentation.base.navigation.NavigationScreens
import com.norneno.presentation.utils.ResponseUtils
import com.google.gson.Gson
import ru.NorneNo.MskNakrytPolyanu.R

class GeoSearchFragment : BaseFragment() {
    private var _binding: GeosearchBinding? = null
    /**
     * Set only by updateAddressView and read on save; null until a lookup returns a response, and
     * reset to null by any later empty one.
     */
    private var selectedAddress: Address? = null
        private set
    var mode: GeoSearchMode = GeoSearchMode.NEW_ADDRESS
        private set

    companion object {
        fun newInstance(
            startLocation: GeoCoordinates?,
            type: GeoSearchMode,
            address: Address?
        ): GeoSearchFragment = GeoSearchFragment().apply {
            arguments = Bundle().apply {
                // Stored by enum name; onViewCreated matches it back against
                // GeoSearchMode.values().
                putString("key_type", type.name)
                startLocation?.let {
                    // Serialized with Gson, and deserialized with Gson into GeoCoordinates when
                    // the map is set up.
                    putString("key_start_location", Gson().toJson(it))
                }
                address?.let {
                    putParcelable("key_address", it)
                }
            }
        }
    }

    override fun injectDependencies(appComponent: AppComponent) = appComponent.inject(this)

    private val binding: GeosearchBinding
        get() = _binding!!

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = GeosearchBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroy() {
        super.onDestroy()
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Ties the map view to the view lifecycle rather than the fragment's, so it follows the
        // view being created and destroyed.
        viewLifecycleOwner.lifecycle.addObserver(binding.geolocationMainView)
        binding.geolocationToolbar.setNavigationClickListener { router.goBack() }
        binding.geolocationMainView.setupMap(
            startLocation = arguments?.getString("key_start_location")?.let {
                Gson().fromJson(it, GeoCoordinates::class.java)
            },
            ignoreLastKnownLocation = true,
            autoDetectLocation = true,
            paddingBottom = 88
        )

        arguments?.getString("key_type")?.let {
            // A missing key keeps the default NEW_ADDRESS, and an unknown name also falls back to
            // it.
            mode = GeoSearchMode.values().firstOrNull { modeItem -> modeItem.name == it } ?: GeoSearchMode.NEW_ADDRESS
        }
        // Only the two edit modes ask the user to clarify the location; NEW_ADDRESS opens straight
        // onto the map.
        when (mode) {
            GeoSearchMode.ACCEPT_ADDRESS, GeoSearchMode.UPDATE_ADDRESS -> showDialog(
                R.string.geolocation_clarify_location
            ) {
                addCancelButton {}
            }
            else -> {}
        }
        binding.geolocationMainView.setCameraMoveListener { reverseGeocode(it) }
        binding.saveButton.setOnClickListener {
            var result: Address? = selectedAddress
            val latitude = selectedAddress?.latitude
            val longitude = selectedAddress?.longitude
            // With no "key_address" argument the result stays selectedAddress, which may be null,
            // whatever the mode.
            arguments?.let {
                it.getParcelable<Address?>("key_address")?.let { currentAddress ->
                    when (mode) {
                        GeoSearchMode.NEW_ADDRESS -> {
                            result = selectedAddress
                        }
                        // An address being edited keeps its fields and only takes the picked coordinates
                        GeoSearchMode.ACCEPT_ADDRESS, GeoSearchMode.UPDATE_ADDRESS -> {
                            // If no lookup has succeeded, selectedAddress is null and the edited
                            // address keeps its old coordinates.
                            currentAddress.latitude = latitude ?: currentAddress.latitude
                            currentAddress.longitude = longitude ?: currentAddress.longitude
                            result = currentAddress
                        }
                    }
                }
            }
            router.navigate(NavigationScreens.addressScreen(result), false)
        }
    }

    private fun reverseGeocode(coordinates: GeoCoordinates?) {
        // Null when no reverse protocol is saved or the protocol builds no query.
        val reverseQuery = GeoPrefs.getReverseProtocol()?.buildReverseQuery(coordinates)
        if (reverseQuery == null) {
            // No reverse geocoding protocol known yet: load the protocols instead
            fetchGeocodingProtocols()
            return
        }
        val reverseRequest: GeoRequest = GeoRequest.FACTORY.createReverse(reverseQuery)
        val observer = CallbackObserver<GeoResponse>().apply {
            onError { _ ->
                showDialog(R.string.geocoding_error) { addCancelButton {} }
            }
            onSuccess { res ->
                val response = ResponseUtils.extract(res)

                if (response == null) {
                    updateAddressView(null)
                    return@onSuccess
                }
                val geoAddress = GeoAddress.newInstance()
                // The saved protocol's response field list tells build how to read the raw
                // response.
                geoAddress.build(GeoPrefs.getReverseProtocol()?.response?.fields, response)

                // Coordinates the response did not fill are taken from the camera position that
                // was queried.
                if (geoAddress.latitude.isEmpty()) {
                    geoAddress.latitude = coordinates?.latitude.toString()
                }

                if (geoAddress.longitude.isEmpty()) {
                    geoAddress.longitude = coordinates?.longitude.toString()
                }

                updateAddressView(geoAddress)
            }
        }
        norneNoController.executeForeign(reverseRequest, observer)
    }

    private fun fetchGeocodingProtocols() {
        norneNoController.executeDefaults(
            command = GeocodingCommand(),
            observer = CallbackObserver<GeocodingProtocolResponse>().apply {
                onError { throwable ->
                    CrashlyticsManager.logThrowable(throwable)
                }
                onSuccess {
                    // Saving the protocols lets a later reverseGeocode find a reverse protocol.
                    GeoPrefs.saveData(it.protocols)
                }
            }
        )
    }

    private fun updateAddressView(address: GeoAddress?) {
        // The title only changes in NEW_ADDRESS mode, but selectedAddress below is updated in
        // every mode.
        if (mode == GeoSearchMode.NEW_ADDRESS) {
            binding.addressTitleForm.visibility = View.VISIBLE
            // Shows "not found" only when the display text is null or empty and the address is not
            // complete. For example, a null address gives true on both sides, so the message is
            // shown. A complete address with empty display text shows that empty text.
            binding.addressTitle.text = if (address?.display?.isEmpty() != false && address?.isAddressComplete() != true) {
                getStringRes(R.string.address_not_found)
            } else {
                address?.display
            }
        }
        // Cleared first so that an empty response drops the address picked before it.
        selectedAddress = null
        if (address != null) {
            selectedAddress = Address.newInstance(address)
        }
    }
}
