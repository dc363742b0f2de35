/*
 * Shows the user's saved addresses with pull-to-refresh and an empty-state notice, offers add,
 * edit and delete actions, and lets the user pick one as the current address. Loaded data goes
 * through an ErrorLoggingObserver into the addresses list, which the adapter displays directly;
 * updateEmptyState then switches between the list and the notice. Picking an address either checks
 * its coordinates against the stored city's districts (geolocation mode) or saves it to
 * UserSession and goes back, while an address without coordinates opens the update screen.
 * Deleting removes the row locally at once and sends a delete request, clearing the session
 * address and district if they match.
 */
package app.address.edit

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import app.address.adapter.AddressAdapter
import app.address.geosearch.GeoSearchMode
import app.base.screen.BranchLocationFragment
import app.binding.AddressListBinding
import app.data.mapping.AppSettingsOpener
import app.data.mapping.DialogUtils
import app.data.mapping.ViewUtils
import app.core.utils.router
import app.data.mapping.getStringRes
import app.prefs.LocationPrefs
import app.prefs.SettingsPreferences
import app.prefs.UserSession
import app.ui.dialog.DialogButtons
import com.norneno.data.dto.address.Address
import com.norneno.data.dto.geolocation.GeoCoordinates
import com.norneno.data.ws.response.AddressesResponse
import com.norneno.data.ws.response.SendAddressResponse
import com.norneno.domain.actions.BranchLoader
import com.norneno.domain.command.GetAddressesCommand
import com.norneno.domain.command.SendAddressRequest
import com.norneno.domain.di.AppComponent
import com.norneno.domain.observer.ErrorLoggingObserver
import com.norneno.presentation.base.navigation.NavigationScreens
import com.norneno.presentation.base.view.LoadingView
import com.norneno.presentation.base.view.toolbar.ToolbarButton
import com.norneno.presentation.feature.menu.view.UpdateView
import com.norneno.presentation.utils.GeoUtils
import javax.inject.Inject
import ru.NorneNo.MskNakrytPolyanu.R

class AddressListFragment : BranchLocationFragment(), LoadingView {

    /**
     * The adapter receives this same list instance, so changing it and then calling a notify
     * method is what updates the screen; positions from adapter callbacks index into it.
     */
    private val addresses = ArrayList<Address>()

    /**
     * Set in onCreateView and cleared in onDestroy rather than onDestroyView; every view method
     * dereferences it with !!, so they must run while it is set.
     */
    private var binding: AddressListBinding? = null
    private var adapter: AddressAdapter? = null
    /**
     * Assigned from the host activity in onViewCreated and exposed as menuView, so the menu can be
     * refreshed after the current address changes.
     */
    private var updateView: UpdateView? = null

    @Inject
    lateinit var branchUseCase: BranchLoader

    override fun hideProgress() {
        // A pull-to-refresh load shows the swipe spinner instead of the progress view, so that
        // spinner is stopped here; the progress view is hidden in both cases.
        if (binding!!.addressRefresh.isRefreshing) {
            binding!!.addressRefresh.isRefreshing = false
        }
        ViewUtils.hide(binding!!.addressProgressView.getRoot())
    }

    override fun showProgress() {
        // Shows the central progress view only when the load was not started by a swipe, so the
        // two indicators never appear together.
        if (!binding!!.addressRefresh.isRefreshing) {
            ViewUtils.show(binding!!.addressProgressView.getRoot())
        }
    }

    override fun getBranchLoader(): BranchLoader {
        return branchUseCase
    }

    override val menuView: UpdateView?
        get() = updateView

    protected override fun injectDependencies(appComponent: AppComponent) {
        appComponent.inject(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = AddressListBinding.inflate(inflater, container, false)
        return binding!!.getRoot()
    }

    override fun onDestroy() {
        super.onDestroy()
        binding = null
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Uses the same key that chooseAddressLocation passes to updateForDistrict, removing the
        // branch tied to this screen when its view goes away.
        getBranchLoader().removeBranch("AddressesList")
    }

    override fun onStart() {
        super.onStart()
        // Fetches only while the list is empty, so returning to a filled screen does not refetch,
        // but an empty result is requested again on every start.
        if (addresses.isEmpty()) {
            loadAddresses()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The cast throws if the host activity does not implement UpdateView.
        setUpdateView(getActivity() as UpdateView)
        setupViews()
    }

    /**
     * Forces a reload with loadCache = false, the same call a swipe makes.
     */
    fun reloadAddresses() {
        loadAddresses(false)
    }

    private fun setupViews() {
        val onAddClick = View.OnClickListener { navigateToAddAddress() }

        binding!!.toolbar.setTitle(R.string.address_title)
        binding!!.toolbar.setNavigationClickListener { navigateBack() }
        binding!!.toolbar.addButton(
            ToolbarButton().apply {
                setIcon(R.drawable.ic_add_circle)
                setDescription(R.string.address_list_empty_button)
                setOnClick { navigateToAddAddress() }
            }
        )

        // Инициализация RecyclerView
        adapter = AddressAdapter(addresses)
        binding!!.addressListRecycler.setAdapter(adapter)
        binding!!.addressListRecycler.setLayoutManager(LinearLayoutManager(getContext()))
        adapter?.onItemClick = { position -> this.selectAddress(position) }
        adapter?.onDetailsClick = { position -> this.editAddress(position) }
        adapter?.onDeleteClick = { position -> this.showDeleteDialog(position) }

        // Настройка пустого состояния
        binding!!.addressEmptyNotify.setTexts(
            R.string.address_list_empty_title,
            R.string.address_list_empty_button
        )
        binding!!.addressEmptyNotify.setOnButtonClickListener(onAddClick)

        // Настройка обновления
        binding!!.addressRefresh.setColorSchemeColors(AppSettingsOpener.getRefreshColors(getContext()))
        // A swipe passes false for loadCache, unlike the first load from onStart, which uses the
        // default true.
        binding!!.addressRefresh.setOnRefreshListener({ loadAddresses(false) })
    }

    /**
     * loadCache is forwarded to executeBase, while cache-first is always set on the observer.
     */
    private fun loadAddresses(loadCache: Boolean = true) {
        val command: GetAddressesCommand = GetAddressesCommand()

        val responseAction = ErrorLoggingObserver<AddressesResponse>()
        responseAction.setLoader(this)
        responseAction.setCacheFirst(true)
        responseAction.setSuccessAction { addressResponse: AddressesResponse ->
            addresses.clear()
            if (addressResponse.data != null) {
                addresses.addAll(addressResponse.data!!)
            }
            adapter?.notifyDataSetChanged()
            updateEmptyState()
        }

        norneNoController.executeBase(command, responseAction, loadCache)
    }

    private fun selectAddress(position: Int) {
        val address = this.addresses[position]
        chooseAddressLocation(address)
    }

    /**
     * Three cases: missing latitude or longitude opens the update screen in UPDATE_ADDRESS mode;
     * geolocation mode needs a matching district; otherwise the address is simply stored. For
     * example, a set latitude with a null longitude takes the update-screen path.
     */
    private fun chooseAddressLocation(address: Address) {
        if (address.latitude != null && address.longitude != null) {
            if (SettingsPreferences.isGeolocationMode) {
                val geoCoordinates =
                    GeoCoordinates(address.latitude!!.toDouble(), address.longitude!!.toDouble())
                val district = GeoUtils.findDistrict(
                    geoCoordinates,
                    if (LocationPrefs.city != null) LocationPrefs.city!!.districts else null
                )
                // The address is saved to the session only when a district is found; otherwise an
                // error dialog appears and the session stays unchanged.
                if (district != null) {
                    UserSession.instance.setAddress(address)
                    updateForDistrict(useCaseKey = "AddressesList", district = district)
                } else {
                    DialogUtils.showErrorDialog(
                        this,
                        R.string.geolocation_point_choose_error
                    ) {
                        DialogButtons.addOkButton(this) { }
                    }
                }
            } else {
                UserSession.instance.setAddress(address)
                menuView?.refreshMenu()
                navigateBack()
            }
        } else {
            router.navigate(
                NavigationScreens.updateAddressScreen(
                    null,
                    GeoSearchMode.UPDATE_ADDRESS,
                    address
                ), false
            )
        }
    }

    private fun navigateToAddAddress() {
        router.navigate(NavigationScreens.addAddressScreen(), false)
    }

    private fun editAddress(position: Int) {
        router.navigate(NavigationScreens.editAddressScreen(addresses[position]), false)
    }

    private fun showDeleteDialog(position: Int) {
        val address = this.addresses[position]
        // The address name is inserted into the confirmation string resource as its format
        // argument.
        val message = String.format(getStringRes(R.string.address_delete), address.name)
        DialogUtils.showConfirmDialog(this, message) { dialogConfig ->
            DialogButtons.addOkButton(dialogConfig) {
                // The id is read from the list when OK is pressed, and a null id is sent as 0.
                this.sendDeleteAddress(
                    this.addresses.get(position).id ?: 0
                )
                // The row is removed locally right after the request is issued, without waiting
                // for the server's reply.
                this.addresses.removeAt(position)
                this.adapter?.notifyItemRemoved(position)
                this.updateEmptyState()
            }
            DialogButtons.addCancelButton(dialogConfig) { }
        }
    }

    private fun sendDeleteAddress(addressId: Int) {
        val request: SendAddressRequest = SendAddressRequest(addressId)

        val responseAction = ErrorLoggingObserver<SendAddressResponse>()
        // Session cleanup runs only on success and only for a matching id: with a session address
        // id of 7, deleting 7 clears the address and district and refreshes the menu, while
        // deleting 5 changes nothing.
        responseAction.setSuccessAction { _: SendAddressResponse ->

            val currentAddress = UserSession.instance.address
            if (currentAddress?.id == addressId) {
                UserSession.instance.clearAddress()
                LocationPrefs.district = null // Сброс выбранного района

                menuView?.refreshMenu()
            }
        }
        norneNoController.executeDefaults(request, responseAction)
    }

    private fun updateEmptyState() {
        // Exactly one of the empty notice and the recycler is visible after each call.
        val isEmpty = addresses.isEmpty()
        if (isEmpty) {
            ViewUtils.show(binding!!.addressEmptyNotify)
            ViewUtils.hide(binding!!.addressListRecycler)
        } else if (!isEmpty) {
            ViewUtils.hide(binding!!.addressEmptyNotify)
            ViewUtils.show(binding!!.addressListRecycler)
        }
    }

    private fun navigateBack() {
        router.back()
    }

    fun setUpdateView(updateView: UpdateView?) {
        this.updateView = updateView
    }

    companion object {
        /**
         * Creates the fragment with no arguments; it loads its data itself in onStart.
         */
        fun newInstance(): AddressListFragment {
            return AddressListFragment()
        }
    }
}
