/*
 * Shows a list of locations passed in through the fragment arguments and turns a tap into either a
 * district update or a location result for the screen that opened it. newInstance packs the title,
 * request key, flags and list into the bundle, and onViewCreated reads them back to set up the
 * toolbar, the optional map link and a search toggle. onLocationPicked ends the flow, and
 * onDestroyView removes the "location_list" branch that onLocationPicked passes to
 * updateForDistrict.
 */
package app.locations.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.base.screen.BranchLocationFragment
import app.binding.LocationListBinding
import app.core.utils.router
import app.data.mapping.hide
import app.data.mapping.show
import app.location.district.DistrictMapper
import app.prefs.LocationPrefs
import com.norneno.data.dto.locations.LocationModel
import com.norneno.domain.actions.BranchLoader
import com.norneno.domain.di.AppComponent
import com.norneno.presentation.base.navigation.NavigationScreens
import com.norneno.presentation.base.navigation.sendLocationResult
import com.norneno.presentation.base.view.toolbar.ToolbarItem
import com.norneno.presentation.feature.menu.view.UpdateView
import javax.inject.Inject
import ru.NorneNo.MskNakrytPolyanu.R

class LocationListFragment : BranchLocationFragment() {
    @Inject
    lateinit var branchUseCase: BranchLoader
    override fun getBranchLoader() = branchUseCase

    private var binding: LocationListBinding? = null
    private var updateView: UpdateView? = null

    /**
     * Read lazily from the "locations" argument; a missing or non-list value gives an empty list,
     * which makes onViewCreated skip the list setup.
     */
    @Suppress("UNCHECKED_CAST", "DEPRECATION")
    private val locations: MutableList<LocationModel> by lazy { arguments?.getSerializable("locations") as? ArrayList<LocationModel> ?: ArrayList() }

    /**
     * Throws NullPointerException once binding has been set back to null in onDestroyView or
     * onDestroy.
     */
    private fun requireBinding() = binding!!

    /**
     * Returns the host activity captured in onViewCreated, or whatever setUpdateView last stored.
     */
    override val menuView: UpdateView? get() {
        return updateView
    }

    override fun injectDependencies(appComponent: AppComponent) {
        appComponent.inject(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = LocationListBinding.inflate(inflater, container, false)
        return requireBinding().root
    }

    override fun onDestroy() {
        super.onDestroy()
        binding = null
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
        branchUseCase.removeBranch("location_list")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The host activity must implement UpdateView, or this cast throws ClassCastException.
        updateView = activity as UpdateView
        val title = arguments?.getString("location_title") ?: ""
        requireBinding().locationListToolbar.setTitle(title)
        requireBinding().locationListToolbar.setNavigationClickListener { closeScreen() }
        // With no locations, only the title and the back button are wired up, and the list, map
        // link and search item are left unset.
        if (locations.isEmpty()) {
            return
        }
        // The map is shown only when the "show_map" argument holds true.
        requireBinding().locationList.setShowMap(arguments?.getBoolean("show_map") == true)
        requireBinding().locationList.findViewById<View>(R.id.goToMap).setOnClickListener { router.navigate(NavigationScreens.pickupMapScreen(), false) }
        requireBinding().locationList.setLocations(locations)
        requireBinding().locationList.setOnLocationSelected { modelId: String? ->
            onLocationPicked(modelId)
        }
        requireBinding().locationList.showList()
        // Hides the toolbar while the list's search is open and shows it again when the search
        // closes.
        requireBinding().locationList.setOnSearchVisibilityChanged { searchVisible: Boolean ->
            val toolbar = requireBinding().locationListToolbar
            if (searchVisible) {
                hide(toolbar)
            } else {
                show(toolbar)
            }
        }
        val item = ToolbarItem()
        item.setIcon(R.drawable.ic_action_search)
        item.setDescription(R.string.general_search)
        item.setOnClick { requireBinding().locationList.setSearchVisible(true) }
        requireBinding().locationListToolbar.addItem(item)
    }

    /**
     * Clears the list first, whichever branch follows. A null id or a missing request key closes
     * the screen without a result. When update_district is set and the id matches a district of
     * the city saved in LocationPrefs, updateForDistrict takes over and the screen is not closed
     * here; otherwise the id is sent back under the request key and the screen closes.
     */
    private fun onLocationPicked(modelId: String?) {
        locations.clear()
        val key = arguments?.getString("location_key")
        if (modelId == null || key == null) {
            closeScreen()
            return
        }
        val arguments = arguments
        if (arguments != null && arguments.getBoolean("update_district")) {
            val city = LocationPrefs.getCity()
            val district = DistrictMapper.findDistrictById(modelId, city?.districts)
            if (district != null) {
                updateForDistrict(key, "location_list", district)
                return
            }
        }
        sendLocationResult(this, key, modelId)
        closeScreen()
    }

    private fun closeScreen() {
        router.navigateBack()
    }

    fun setUpdateView(updateView: UpdateView?) {
        this.updateView = updateView
    }

    companion object Factory {
        fun newInstance(
            title: String, list: ArrayList<LocationModel>?,
            requestKey: String, updateDistrict: Boolean, withMap: Boolean
        ): LocationListFragment {
            val bundle = Bundle()
            bundle.putString("location_title", title)
            bundle.putString("location_key", requestKey)
            bundle.putBoolean("update_district", updateDistrict)
            bundle.putBoolean("show_map", withMap)
            // A null list is stored as an empty ArrayList, and the entries are copied into a new
            // ArrayList.
            bundle.putSerializable("locations", ArrayList(list.orEmpty()))
            val fragment = LocationListFragment()
            fragment.arguments = bundle
            return fragment
        }
    }
}
