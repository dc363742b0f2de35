/*
 * Shows a form for creating or editing an address and sends the result to the server.
 * onViewCreated takes the ADDRESS-group fields from the regional settings and fills the form from
 * the Address argument that newInstance stored. It then registers the save and warning callbacks.
 * If no such fields exist, it leaves the screen at once. saveAddress runs SendAddressCommand
 * through CacheControl with an observer whose success action updates the session and navigates
 * away, and whose error action offers a retry when there is no internet.
 */
package app.address.edit

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.base.screen.BaseFragment
import app.binding.AddressDetailsBinding
import app.data.mapping.DialogUtils
import app.core.utils.router
import app.data.mapping.getStringRes
import app.prefs.SettingsPreferences
import app.prefs.UserSession
import app.ui.dialog.DialogButtons
import com.norneno.data.dto.PersonalFields
import com.norneno.data.dto.address.Address
import com.norneno.data.dto.address.AddressType
import com.norneno.data.ws.response.SendAddressResponse
import com.norneno.domain.command.SendAddressCommand
import com.norneno.domain.controller.CacheControl
import com.norneno.domain.di.AppComponent
import com.norneno.domain.exception.NoInternetException
import com.norneno.domain.observer.CallbackObserver
import com.norneno.domain.observer.ErrorLoggingObserver
import com.norneno.presentation.base.navigation.NavigationScreens
import com.norneno.presentation.feature.address.view.AddressEditView
import com.norneno.presentation.feature.menu.view.UpdateView
import com.norneno.presentation.utils.trackScreen
import ru.NorneNo.MskNakrytPolyanu.R

class AddressEditFragment : BaseFragment() {
    /**
     * Set to the hosting activity in onViewCreated with a plain cast, so a host that does not
     * implement UpdateView throws ClassCastException.
     */
    var updateView: UpdateView? = null
        private set

    /**
     * Non-null from onCreateView until onDestroy; the !! uses below depend on that window.
     */
    private var binding: AddressDetailsBinding? = null

    private var addressView: AddressEditView? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = AddressDetailsBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onDestroy() {
        super.onDestroy()
        binding = null
    }

    override fun injectDependencies(component: AppComponent) {
        component.inject(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        trackScreen()

        // A safe cast: if the root is not an AddressEditView, addressView stays null and every
        // form call is skipped.
        addressView = view as? AddressEditView
        updateView = activity as UpdateView

        val list = SettingsPreferences.getRegionalSettings()?.fields?.filter {
            it.group == PersonalFields.ADDRESS
        }

        // A null settings object, null fields or no ADDRESS fields all lead to the else branch,
        // which navigates back.
        if (!list.isNullOrEmpty()) {
            addressView?.setFields(list)

            val initAddress = arguments?.getParcelable<Address>(KEY_ADDRESS)

            if (initAddress != null) {
                addressView?.fillAddress(initAddress)
            }

            // Both a missing argument and an address whose id is null count as a new address.
            if (initAddress?.id == null) {
                binding!!.toolbar.setTitle(R.string.general_new)
            } else {
                binding!!.toolbar.setTitle(R.string.general_change)
            }
            binding!!.toolbar.setNavigationClickListener {
                router.navigateBack()
            }

            // The first lambda receives the completed address to save. The second shows the form's
            // warning text in a dialog with a single OK button.
            addressView?.setCallbacks({ address -> saveAddress(address) }, { warnMessage ->
                DialogUtils.showMessageDialog(this, warnMessage) {
                    DialogButtons.addOkButton(this) {}
                }
            })

        } else {
            router.navigateBack()
        }
    }

    private fun saveAddress(address: Address) {
        // An empty or null name is replaced by the type's description, using HOME when the type is
        // null.
        if (address.name.isNullOrEmpty()) {
            address.name = getStringRes((address.type ?: AddressType.HOME).getDescriptionInt())
        }

        val saveObserver: CallbackObserver<SendAddressResponse> = ErrorLoggingObserver()
        saveObserver.setLoader(addressView)
        // Only NoInternetException gets a dialog here. Repeat calls saveAddress again with the
        // same address object; Cancel leaves the screen.
        saveObserver.setErrorAction { error ->
            if (error is NoInternetException) {
                DialogUtils.showErrorDialog(this@AddressEditFragment, R.string.error_create_address) {
                    DialogButtons.addCustomButtonRes(this, R.string.general_repeat) { saveAddress(address) }
                    DialogButtons.addCancelButton(this) { router.navigateBack() }
                }
            }
        }
        saveObserver.setSuccessAction {
            updateView?.onAddressSaved()
            val session = UserSession
            val sessionAddressId = session.address.id
            // When the saved address is the session's current one, the session copy is replaced
            // and the host is told that the current address changed.
            if (sessionAddressId != null && sessionAddressId == address.id) {
                session.address = address
                updateView?.onCurrentAddressChanged()
            }
            // The local address id decides the route: a non-null id means an edit, so go back; a
            // null id means a new address, so show the created screen.
            if (address.id != null) {
                router.navigateBack()
            } else {
                router.navigateTo(NavigationScreens.Screens.addressCreated())
            }
        }

        CacheControl.executeDefaults(
                norneNoController,
                SendAddressCommand(address),
                saveObserver
        )
    }

    companion object {
        private const val KEY_ADDRESS = "key_address"

        /**
         * Passing null opens the form in create mode. The value is stored under KEY_ADDRESS and
         * read back in onViewCreated.
         */
        fun newInstance(address: Address?): AddressEditFragment {
            val fragment = AddressEditFragment()
            val args = Bundle()
            args.putParcelable(KEY_ADDRESS, address)
            fragment.arguments = args
            return fragment
        }
    }
}
