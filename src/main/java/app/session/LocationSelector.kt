/*
 * Keeps the saved country, city, district and pickup address in LocationPrefs in step with the
 * location list loaded from the server. onUpdateLocations reloads only when country, city and
 * branch are all saved. Each saved choice is reselected with the fresh object, or reset level by
 * level when no match is found. The listeners set through the setters hear about city, address,
 * load and completion events. A new city clears the basket and the address choices, a branch
 * change clears GeoPrefs, and onUpdateStatistic resends statistics through SupportSender.
 */
package app.session

import app.prefs.GeoPrefs
import app.prefs.LocationPrefs
import app.prefs.UserSession
import com.crashlytics.CrashlyticsManager
import com.norneno.data.dto.BaseBranch
import com.norneno.data.dto.PickupAddress
import com.norneno.data.dto.locations.City
import com.norneno.data.dto.locations.Country
import com.norneno.data.dto.locations.District
import com.norneno.data.ws.response.LocationsResponse
import com.norneno.domain.Basket
import com.norneno.domain.bonuscalc.SupportSender
import com.norneno.domain.command.LocationsRequest
import com.norneno.domain.controller.CacheControl
import com.norneno.domain.observer.CallbackObserver
import com.norneno.presentation.utils.UiHelper

class LocationSelector(
    private val norneNoController: CacheControl,
    private val appExecutors: UiHelper,
    private val basket: Basket
) {
    /**
     * Listeners are optional; an unset one is skipped.
     */
    private var onLoaded: (() -> Unit)? = null
    private var onCompleted: ((Boolean) -> Unit)? = null
    private var onCitySelected: (() -> Unit)? = null
    private var onAddressSelected: (() -> Unit)? = null

    /**
     * True while a locations request runs; further loads return at once until it succeeds or
     * fails.
     */
    private var loading = false

    fun setOnAddressSelected(onAddressSelected: (() -> Unit)?) {
        this.onAddressSelected = onAddressSelected
    }

    fun setOnCompleted(onCompleted: ((Boolean) -> Unit)?) {
        this.onCompleted = onCompleted
    }

    fun setOnCitySelected(onCitySelected: (() -> Unit)?) {
        this.onCitySelected = onCitySelected
    }

    fun setOnLoaded(onLoaded: (() -> Unit)?) {
        this.onLoaded = onLoaded
    }

    private fun handleAction(action: String) {
        when (action) {
            ACTION_UPDATE_LOCATIONS -> {
                refreshIfReady()
            }
            ACTION_UPDATE_STATISTIC -> {
                updateStatistic()
            }
        }
    }

    private fun selectCity(city: City?, loadLocations: Boolean) {
        // The old city must be read before setCity overwrites it. A city counts as new when
        // locations are being reset, when it is null, or when its name or id differs. For example,
        // a saved city with id 5 that arrives under a new name still counts as new, so the basket
        // is cleared.
        val isNewCity = if (!loadLocations && city != null) {
            LocationPrefs.city?.name != city.name || LocationPrefs.city?.id != city.id
        } else
            true

        LocationPrefs.setCity(city)

        onCitySelected?.invoke()

        if (isNewCity) {
            basket.clear()
            selectPickupAddress(null)
            selectDistrict(null)
        }
    }

    /**
     * With loadLocations false only the country is stored. With true the city is reset as well,
     * which clears the basket and the address choices.
     */
    private fun selectCountry(country: Country?, loadLocations: Boolean) {
        LocationPrefs.setCountry(country)

        if (!loadLocations)
            return

        selectCity(null, true)
    }

    private fun selectDistrict(district: District?) {
        // The branch is compared with the saved one before the new district is stored.
        checkBranchChanged(district)
        LocationPrefs.setDistrict(district)
        // Clearing the district also clears the UserSession address and skips onAddressSelected.
        if (district == null) {
            UserSession.clearAddress()
            return
        }
        onAddressSelected?.invoke()
    }

    private fun selectPickupAddress(pickupAddress: PickupAddress?) {
        checkBranchChanged(pickupAddress)
        LocationPrefs.setPickupAddress(pickupAddress)
        // Unlike a district, a null pickup address leaves UserSession untouched.
        if (pickupAddress == null)
            return
        onAddressSelected?.invoke()
    }

    private fun updateLocations(response: LocationsResponse) {
        val countries = response.countries
        // A null or empty list returns without calling any listener and keeps every saved choice.
        if (countries.isNullOrEmpty())
            return

        LocationPrefs.setCountries(countries)

        // есть ли хотя бы один город с районами или точками самовывоза
        var hasLocations = false
        // Becomes true once any city has a non-empty district list or pickup address list.
        for (country in countries) {
            val cityList = country.cityList
            if (cityList.isNullOrEmpty())
                continue
            for (city in cityList) {
                val districts = city.districts
                val addresses = city.pickupAddresses
                if (districts?.isNotEmpty() == true || addresses?.isNotEmpty() == true) {
                    hasLocations = true
                    break
                }
            }
            if (hasLocations)
                break
        }

        var foundCountry = false
        var foundCity = false
        var foundDistrict = false
        var foundPickupAddress = false

        // Countries match by name; cities, districts and pickup addresses match by id. The loop
        // stops after the first country with the saved name, whether or not its city is found.
        for (country in countries) {
            val isCountry = country.name == LocationPrefs.country?.name
            if (!isCountry)
                continue
            selectCountry(country, false)
            foundCountry = true
            val cityList = country.cityList
            for (city in cityList.orEmpty()) {
                val isCity = city.id == LocationPrefs.city?.id
                if (!isCity)
                    continue
                selectCity(city, false)
                foundCity = true
                if (LocationPrefs.selectedDistrict != null) {
                    for (district in city.districts.orEmpty()) {
                        val isDistrict =
                            district.id == LocationPrefs.selectedDistrict?.id
                        if (isDistrict) {
                            selectDistrict(district)
                            foundDistrict = true
                            break
                        }
                    }
                }
                if (LocationPrefs.selectedPickupAddress != null) {
                    for (pickupAddress in city.pickupAddresses.orEmpty()) {
                        val isPickup =
                            pickupAddress.id == LocationPrefs.selectedPickupAddress?.id
                        if (isPickup) {
                            selectPickupAddress(pickupAddress)
                            foundPickupAddress = true
                            break
                        }
                    }
                }
                break
            }
            break
        }

        // если не нашли страну/город пользователя, сбрасываем выбор
        when {
            !foundCountry -> selectCountry(null, true)
            !foundCity -> selectCity(null, true)
            // Only the highest missing level is reset, and resetting a country or city cascades
            // down. District and pickup address are reset only when neither was found; if one was
            // found, the other stays as saved.
            !foundDistrict && !foundPickupAddress  -> {
                selectDistrict(null)
                selectPickupAddress(null)
            }
        }

        onLoaded?.invoke()

        // Skipped only when both the saved country and city were found and some city has
        // locations; the listener receives hasLocations.
        if (!foundCountry || !foundCity || !hasLocations)
            onCompleted?.invoke(hasLocations)
    }

    private fun refreshIfReady() {
        if (LocationPrefs.country != null && LocationPrefs.city != null && LocationPrefs.branch != null)
            loadLocations()
    }

    private fun checkBranchChanged(baseBranch: BaseBranch?) {
        // A null item never clears GeoPrefs. A branchId that differs from the saved branch's
        // clears it, and so does a non-null branchId when no branch is saved.
        if (baseBranch == null) return
        val selectedBranchId = baseBranch.branchId
        if (LocationPrefs.branch?.branchId != selectedBranchId)
            GeoPrefs.saveData(null)
    }

    private fun loadLocations() {
        if (loading) return
        loading = true
        val command = LocationsRequest()
        val observer = CallbackObserver<LocationsResponse>()
        // Failures are logged and free the loading flag for the next request.
        observer.setErrorAction { throwable ->
            CrashlyticsManager.logThrowable(throwable)
            loading = false
        }
        observer.setSuccessAction { result ->
            if (!result.isError)
                updateLocations(result)
            loading = false
        }
        norneNoController.executeBase(command, observer)
    }

    private fun updateStatistic() {
        // Creates a new SupportSender on each call.
        SupportSender(norneNoController, appExecutors).resend()
    }

    fun onUpdateLocations() {
        handleAction(ACTION_UPDATE_LOCATIONS)
    }

    fun onUpdateStatistic() {
        handleAction(ACTION_UPDATE_STATISTIC)
    }

    companion object {
        private const val ACTION_UPDATE_LOCATIONS = "ACTION_UPDATE_LOCATIONS"

        private const val ACTION_UPDATE_STATISTIC = "ACTION_UPDATE_STATISTIC"
    }
}
