/*
 * Lets the user choose a city and county from a server-loaded list, sends that choice to the
 * backend and then moves on to a menu item. onStart loads the locations and applyLocations hands
 * them to LocationsView. Picking a city passes through an optional one-time notice dialog into
 * processViewState, which branches on what changed. A change resets the settings once and submits
 * the location; on success the geocoding protocols are loaded and the screen switches to the
 * redirect menu item. The sessionExpired and initialized flags belong to each instance and are
 * never reset.
 */
package app.locations.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.ui.dialog.addCustomButton
import app.ui.dialog.addOkButton
import app.base.screen.ToolbarFragment
import app.core.utils.router
import app.data.mapping.getStringRes
import app.data.mapping.showDialog
import app.prefs.GeoPrefs
import app.prefs.SettingsPreferences
import app.prefs.UserSession
import app.session.LocationSelector
import com.crashlytics.CrashlyticsManager
import com.norneno.data.dto.leftmenu.MenuTypeItem
import com.norneno.data.dto.locations.City
import com.norneno.data.dto.locations.LocationViewState
import com.norneno.data.ws.response.GeocodingProtocolResponse
import com.norneno.data.ws.response.LocationsResponse
import com.norneno.data.ws.response.SendStaticResponse
import com.norneno.domain.command.GeocodingCommand
import com.norneno.domain.command.LocationsRequest
import com.norneno.domain.command.UnregisterPushRequest
import com.norneno.domain.di.AppComponent
import com.norneno.domain.exception.NoInternetException
import com.norneno.domain.exception.SessionNotFountException
import com.norneno.domain.observer.CallbackObserver
import com.norneno.domain.observer.ErrorLoggingObserver
import com.norneno.presentation.base.view.toolbar.FSToolbar
import com.norneno.presentation.feature.locations.view.LocationsView
import com.norneno.presentation.feature.menu.view.UpdateView
import javax.inject.Inject
import ru.NorneNo.MskNakrytPolyanu.R

class LocationsFragment : ToolbarFragment() {
    @Inject
    lateinit var presenter: LocationSelector

    /**
     * Last successful response; while it is null, onStart requests the locations again.
     */
    private var locationsResponse: LocationsResponse? = null
    private var updateView: UpdateView? = null
    private var locationsToolbar: FSToolbar? = null
    private var locationsView: LocationsView? = null
    /**
     * Once set, every later submitLocation call returns at once for the rest of this fragment's
     * life.
     */
    private var sessionExpired = false
    /**
     * Guards initCache so that the settings are reset at most once per fragment instance, even
     * after several city changes.
     */
    private var initialized = false

    override fun injectDependencies(appComponent: AppComponent) {
        appComponent.inject(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_locations, container, false)?.apply {
            locationsToolbar = findViewById<FSToolbar?>(R.id.locationsToolbar)
            locationsView = findViewById<LocationsView?>(R.id.locationsView)
        }
    }

    override fun onResume() {
        super.onResume()
        updateNavigation()
        mainActivity?.refreshState()
    }

    override fun onStart() {
        super.onStart()
        val response = locationsResponse
        // && binds tighter than ||, so a fetch runs when no response exists yet or when the view
        // exists and reports it is not loaded. onStart passes cacheMode true, while the retry
        // button passes false.
        if (response == null || locationsView != null && !locationsView!!.isLoaded) {
            fetchLocations(true)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        updateView = activity as UpdateView
        val toolbar = locationsToolbar
        if (toolbar != null) {
            toolbar.setNavigationClickListener { router.navigateBack() }
        }
        updateNavigation()
        if (locationsView != null) {
            // selectCity runs before saveLocationOrProcess, so processViewState reads
            // locationsViewState only after the view has the chosen city.
            locationsView!!.setOnCitySelected { value: City ->
                val cityView: LocationsView? = locationsView
                if (cityView != null) {
                    cityView.selectCity(value)
                }
                saveLocationOrProcess()
            }
        }
        locationsView?.setOnSearchQuery { s: String ->
            showDialog(
                this@LocationsFragment, s,
                false
            ) {
                addOkButton { }
            }
        }
        locationsView?.setOnRetry { fetchLocations(false) }
    }

    /**
     * A city or county change resets the settings once, clears the view, submits the location and
     * clears the stored address. A first start submits without the reset or the address clear. An
     * unchanged choice goes straight to the menu, and any other state does nothing.
     */
    private fun processViewState() {
        val locationsView = locationsView
        if (locationsView != null) {
            when (locationsView.locationsViewState) {
                LocationViewState.CHANGED_CITY, LocationViewState.CHANGED_COUNTY -> {
                    initCache()
                    this.locationsView?.resetView()
                    submitLocation()
                    UserSession.clearAddress()
                }

                LocationViewState.FIRST_START -> {
                    this.locationsView?.resetView()
                    submitLocation()
                }

                LocationViewState.CHANGED_NOTHING -> navigateToMenu()
                else -> {}
            }
        }
    }

    /**
     * While the preference asks for the notice, the dialog appears first; its Next button marks
     * the notice as shown and then calls the same processViewState, so the dialog only delays the
     * branch.
     */
    private fun saveLocationOrProcess() {
        if (SettingsPreferences.isSavedLocationNoticeNeeded) {
            showSaveDialog()
        } else {
            processViewState()
        }
    }

    /**
     * Replaces what the view shows with the new response and runs updateNavigation again, because
     * the back button depends on whether a city is saved.
     */
    private fun applyLocations(response: LocationsResponse) {
        locationsView?.clearLocations()
        locationsResponse = response
        locationsView?.showLocations(response)
        updateNavigation()
        locationsView?.refreshCities(response)
    }

    private fun navigateToMenu() {
        val arguments = arguments
        // Falls back to MenuTypeItem.MENU when no redirect item was passed or the stored value is
        // of another type.
        val menuTypeItem = arguments?.getSerializable("EXTRA_REDIRECT_MENU_ITEM") as? MenuTypeItem
        callbacks?.setCurrentItem(menuTypeItem ?: MenuTypeItem.MENU, true)
    }

    private fun fetchLocations(cacheMode: Boolean) {
        val command = LocationsRequest()
        val observer = ErrorLoggingObserver<LocationsResponse>()
        // The view acts as the loader, and any error shows its error state, where the retry button
        // calls this method again.
        observer.setLoader(locationsView)
        observer.setErrorAction { _ -> locationsView?.showError() }
        observer.setSuccessAction { response -> applyLocations(response) }
        norneNoController.executeBase(command, observer, cacheMode)
    }

    private fun setSessionExpired(expired: Boolean) {
        sessionExpired = expired
    }

    /**
     * A missing connection shows the error state. On a lost session, setSessionExpired runs after
     * submitLocation, so that second request still goes out, while any later call is dropped. The
     * toolbar is enabled again in every case.
     */
    private fun processError(throwable: Throwable) {
        if (throwable is NoInternetException) {
            locationsView?.showError()
        }
        // Retry once; later submissions are skipped after the session was lost.
        if (throwable is SessionNotFountException) {
            submitLocation()
            setSessionExpired(true)
        }
        locationsToolbar?.isEnabled = true
    }

    /**
     * Disables the toolbar while the request runs, and the request flag is true only for a county
     * change. On success, the basket is cleared if the view reports changes and the geocoding
     * protocols load next, so the menu is reached only after both requests succeed.
     */
    private fun submitLocation() {
        if (sessionExpired) {
            return
        }
        locationsToolbar?.isEnabled = false
        val command =
            UnregisterPushRequest(locationsView?.locationsViewState == LocationViewState.CHANGED_COUNTY)
        val observer = ErrorLoggingObserver<SendStaticResponse>()
        observer.setLoader(locationsView)
        observer.setErrorAction { throwable: Throwable ->
            processError(
                throwable
            )
        }
        observer.setSuccessAction {
            if (locationsView != null && locationsView!!.hasChanges()) {
                basket.clearBasket()
            }
            loadGeocodingProtocol()
            locationsToolbar?.isEnabled = true
        }
        norneNoController.executeDefaults(command, observer)
    }

    private fun initCache() {
        if (!initialized) {
            norneNoController.resetAllSettings(false)
            initialized = true
        }
    }

    private fun showSaveDialog() {
        showDialog(
            this, getStringRes(R.string.locations_saved_location),
            false
        ) {
            addCustomButton(
                getStringRes(R.string.general_next)
            ) {
                SettingsPreferences.setSavedLocationNoticeNeeded()
                processViewState()
            }
        }
    }

    /**
     * A failure is only logged to Crashlytics and the screen stays put. Success stores the
     * protocols, refreshes the menu and leaves through navigateToMenu.
     */
    private fun loadGeocodingProtocol() {
        val command = GeocodingCommand()
        val observer = CallbackObserver<GeocodingProtocolResponse>()
        observer.setErrorAction { throwable: Throwable ->
            CrashlyticsManager.logThrowable(
                throwable
            )
        }
        observer.setSuccessAction { response: GeocodingProtocolResponse ->
            GeoPrefs.saveData(response.protocols)
            mainActivity?.refreshMenu()
            navigateToMenu()
        }
        norneNoController.executeDefaults(command, observer)
    }

    /**
     * Back navigation is set up only when the view has a saved city; without one, the navigation
     * view is removed.
     */
    private fun updateNavigation() {
        if (locationsView != null && locationsView!!.hasSavedCity()) {
            locationsToolbar?.apply { configureToolbar(this) }
        } else {
            locationsToolbar?.setNavigationView(null)
        }
    }

    companion object Factory {
        /**
         * The redirect item is stored under "EXTRA_REDIRECT_MENU_ITEM", which navigateToMenu reads
         * back.
         */
        fun newInstance(menuTypeItem: MenuTypeItem): LocationsFragment {
            val bundle = Bundle()
            bundle.putSerializable("EXTRA_REDIRECT_MENU_ITEM", menuTypeItem)
            val fragment = LocationsFragment()
            fragment.arguments = bundle
            return fragment
        }
    }
}
