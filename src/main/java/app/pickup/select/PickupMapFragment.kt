/*
 * Shows a map of pickup points, delivery districts or both, as chosen by two flags that
 * newInstance stores in the arguments. Picking a pickup address calls updateForPickup, just as the
 * list screen does. A district tap from a popup selects the district and opens the menu at once. A
 * tap on a district polygon first shows a confirmation dialog with the district name and its
 * delivery hours. Every selection and onDestroyView use the same "PickupList" loader key.
 */
package app.pickup.select

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.base.screen.BranchLocationFragment
import app.binding.BranchAddressMapBinding
import app.data.mapping.getStringRes
import app.data.mapping.showConfirmDialog
import app.ui.dialog.addCustomButtonRes
import com.norneno.domain.actions.BranchLoader
import com.norneno.domain.bonuscalc.DeliveryCalculator
import com.norneno.domain.di.AppComponent
import com.norneno.presentation.feature.menu.view.UpdateView
import javax.inject.Inject
import ru.NorneNo.MskNakrytPolyanu.R

class PickupMapFragment : BranchLocationFragment() {

    @Inject
    lateinit var branchUseCase: BranchLoader

    private var binding: BranchAddressMapBinding? = null
    private val viewBinding get() = binding!!

    private var updateView: UpdateView? = null

    override fun injectDependencies(appComponent: AppComponent) {
        appComponent.inject(this)
    }

    override fun getBranchLoader(): BranchLoader {
        return branchUseCase
    }

    override val menuView: UpdateView? get() {
        return updateView
    }

    fun setUpdateView(updateView: UpdateView?) {
        this.updateView = updateView
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = BranchAddressMapBinding.inflate(inflater, container, false)
        return viewBinding.root
    }

    override fun onDestroy() {
        super.onDestroy()
        binding = null
    }

    override fun onDestroyView() {
        super.onDestroyView()
        getBranchLoader().removeBranch("PickupList")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setUpdateView(activity as UpdateView)

        // Adds the inner map view as an observer of the view's lifecycle, so it gets that
        // lifecycle's events.
        viewLifecycleOwner.lifecycle.addObserver(viewBinding.mapView.mapView)

        // Without arguments, both flags default to false.
        val showPickups = arguments?.getBoolean("SHOW_PICKUPS") ?: false
        val showDistricts = arguments?.getBoolean("SHOW_DISTRICTS") ?: false

        viewBinding.mapView.setSelectAddressListener { address ->
            updateForPickup("PickupList", address)
        }

        // Only "FROM_POPUP" and "FROM_POLYGON" are handled, and any other click type is ignored.
        viewBinding.mapView.setSelectDistrictListener { district, clickType ->
            when (clickType) {
                "FROM_POPUP" ->
                    updateForDistrict(useCaseKey = "PickupList", district = district, navigateToMenu = true)
                "FROM_POLYGON" -> {
                    val name = district.name
                    val deliveryTimePeriod = DeliveryCalculator.getTimePeriod(
                        workTime = district.workTime
                    )
                    val open = DeliveryCalculator.isOpenAt(district.workTime)

                    // The line after the name is one of three texts: the 24/7 text for an all-day
                    // schedule, the day-off text, or the period followed by ", " so that a status
                    // phrase can be added after it. For example, a partial-day schedule that is
                    // open gives "Name\n<period>, <we deliver>".
                    var message: String =
                        "$name\n" + if (deliveryTimePeriod.isAllDay)
                            getStringRes(R.string.location_we_deliver_24_7)
                        else {
                            if (deliveryTimePeriod.isDayOff)
                                getStringRes(R.string.about_day_off)
                            else
                                "$deliveryTimePeriod, "
                        }

                    // A status phrase is added only for a partial-day schedule that is not a day
                    // off, and isOpenAt picks between the deliver and not-deliver texts.
                    if (!deliveryTimePeriod.isAllDay) {
                        if (open && !deliveryTimePeriod.isDayOff)
                            message += getStringRes(R.string.location_we_deliver)
                        else if (!open && !deliveryTimePeriod.isDayOff)
                            message += getStringRes(R.string.location_we_not_deliver)
                    }

                    // Ask for confirmation before switching to the tapped district
                    showConfirmDialog(
                        getString(R.string.confirm_selection), message
                    ) {
                        // "Yes" applies the district exactly as a popup tap does.
                        addCustomButtonRes(R.string.general_yes) {
                            updateForDistrict(
                                useCaseKey = "PickupList", district = district, navigateToMenu = true
                            )
                        }
                        // "No" runs no action of its own.
                        addCustomButtonRes(R.string.general_no) {

                        }
                    }
                }
            }
        }

        // The options are shown only after both selection listeners are attached.
        viewBinding.mapView.showOptions(showPickups, showDistricts)
    }

    companion object {
        /**
         * Both flags go under the keys that onViewCreated reads, and as fragment arguments they
         * are restored when the system re-creates the fragment.
         */
        fun newInstance(showPickups: Boolean, showDistricts: Boolean): PickupMapFragment {
            val bundle = Bundle()
            bundle.putBoolean("SHOW_PICKUPS", showPickups)
            bundle.putBoolean("SHOW_DISTRICTS", showDistricts)
            val fragment = PickupMapFragment()
            fragment.arguments = bundle
            return fragment
        }
    }
}
