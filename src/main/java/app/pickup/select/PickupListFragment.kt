/*
 * Shows the pickup addresses stored in LocationPrefs as a list the user picks from, and closes the
 * screen at once when there are none. The host activity is cast to UpdateView and returned as
 * menuView to the BranchLocationFragment base class. Picking an address calls the base
 * updateForPickup with the key "PickupList", and onDestroyView later removes that same key from
 * the branch loader. The list's button opens the menu screen with a forced reload.
 */
package app.pickup.select

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.base.screen.BranchLocationFragment
import app.binding.PickupAddressBinding
import app.core.utils.router
import app.prefs.LocationPrefs
import com.norneno.domain.actions.BranchLoader
import com.norneno.domain.di.AppComponent
import com.norneno.presentation.base.navigation.NavigationScreens
import com.norneno.presentation.feature.menu.view.UpdateView
import javax.inject.Inject

class PickupListFragment : BranchLocationFragment() {

    @Inject
    lateinit var branchUseCase: BranchLoader

    private var updateView: UpdateView? = null

    private var binding: PickupAddressBinding? = null
    /**
     * Throws if read before onCreateView sets the binding or after onDestroy clears it.
     */
    private val viewBinding get() = binding!!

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
        binding = PickupAddressBinding.inflate(inflater, container, false)
        return viewBinding.root
    }

    override fun onDestroy() {
        super.onDestroy()
        binding = null
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the loader entry under the same "PickupList" key that the selection listener
        // passes to updateForPickup.
        getBranchLoader().removeBranch("PickupList")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Throws ClassCastException if the host activity does not implement UpdateView; after
        // this, menuView returns the activity.
        setUpdateView(activity as UpdateView)

        val pickupAddressList = LocationPrefs.pickupAddresses

        // A null or empty list exits through the router, and the return keeps the list from being
        // filled or given listeners.
        if (pickupAddressList.isNullOrEmpty()) {
            router.exit()
            return
        }

        viewBinding.pickupAddress.showPickups(pickupAddressList)

        viewBinding.pickupAddress.setSelectAddressListener {
            updateForPickup("PickupList", it)
        }
        viewBinding.pickupAddress.setOnButtonClickListener(OpenMenuClickListener)
    }


    /**
     * As an object it holds no reference to the fragment; each click uses the imported router.
     */
    private object OpenMenuClickListener : View.OnClickListener {
        override fun onClick(v: View) {
            router.navigate(NavigationScreens.menuScreen(forceReload = true), false)
        }
    }

    companion object {
        fun newInstance(): PickupListFragment {
            return PickupListFragment()
        }
    }
}
