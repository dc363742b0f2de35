package com.norneno.presentation.base.navigation

import androidx.fragment.app.Fragment
import app.about.view.AboutFragment
import app.address.edit.AddressEditFragment
import app.address.edit.AddressListFragment
import app.address.geosearch.GeoSearchFragment
import app.address.geosearch.GeoSearchMode
import app.auth.code.AuthCodeFragment
import app.auth.code.AuthFragment
import app.basket.fragment.BasketFragment
import app.chat.fragment.ChatFragment
import app.feature.bonus.fragment.BonusFragment
import app.feature.history.details.HistoryDetailsFragment
import app.feature.history.details.HistoryOrderFragment
import app.feedback.fragment.FeedbackFragment
import app.locations.ui.LocationListFragment
import app.locations.ui.LocationsFragment
import app.menu.additional.AdditionalMenuFragment
import app.menu.fragment.MenuFragment
import app.menu.modifiers.ModifiersFragment
import app.newcandidate.view.NewCandidateFragment
import app.newcandidate.view.VacanciesFragment
import app.newcandidate.view.VacancyDetailsFragment
import app.notifications.fragment.NotificationsFragment
import app.order2.PersonalInfoFragment
import app.payment.webpayment.WebPaymentFragment
import app.pickup.select.PickupListFragment
import app.pickup.select.PickupMapFragment
import app.search.location.fragment.SearchLocationFragment
import com.github.terrakok.cicerone.androidx.FragmentScreen
import com.norneno.data.dto.FieldError
import com.norneno.data.dto.address.Address
import com.norneno.data.dto.auth.AuthDto
import com.norneno.data.dto.cart.CartItem
import com.norneno.data.dto.foods.Food
import com.norneno.data.dto.geolocation.GeoCoordinates
import com.norneno.data.dto.leftmenu.MenuTypeItem
import com.norneno.data.dto.locations.LocationModel
import com.norneno.data.dto.payment.D3S
import com.norneno.data.dto.payment.Payment
import com.norneno.data.dto.payment.UrlBack
import com.norneno.presentation.feature.auth.view.AuthState
import com.norneno.presentation.feature.auth.view.AuthType
import com.norneno.presentation.feature.main.activity.MainActivity

/**
 * The screens of the app. A screen's key is its fragment's class name; screens that open over the
 * current one without clearing the container (Cicerone 6's `navigateTo(screen, false)`) say so.
 */
object NavigationScreens {

    private inline fun <reified F : Fragment> screen(clearContainer: Boolean = true, crossinline create: () -> F) =
        FragmentScreen(F::class.java.name, clearContainer) { create() }

    fun startScreen() = screen { LocationsFragment.newInstance(MenuTypeItem.MENU) }

    fun menuScreen(forceReload: Boolean = false) = screen {
        MainActivity.instance?.loadFromCache = !forceReload
        MenuFragment.create()
    }

    fun additionalScreen() = screen { AdditionalMenuFragment.newInstance() }

    fun basketScreen() = screen { BasketFragment.create() }

    fun historyScreen() = screen { HistoryOrderFragment() }

    fun historyDetailsScreen(orderId: String) = screen(false) { HistoryDetailsFragment.newInstance(orderId) }

    fun reviewsScreen() = screen { FeedbackFragment() }

    fun notificationsScreen() = screen { NotificationsFragment() }

    fun aboutScreen() = screen { AboutFragment.newInstance() }

    fun chatScreen() = screen { ChatFragment.newInstance() }

    fun bonusesScreen() = screen { BonusFragment.newInstance() }

    fun vacanciesScreen() = screen { VacanciesFragment.newInstance() }

    fun loginScreen() = screen { AuthFragment.newInstance() }

    fun authScreen(auth: AuthDto, fieldError: FieldError?, state: AuthState, type: AuthType, captchaVisible: Boolean) =
        screen(false) { AuthCodeFragment.newInstance(auth, fieldError, state, type, captchaVisible) }

    fun afterAuthScreen() = menuScreen()

    fun foodDetails(food: Food) = screen(false) { ModifiersFragment.createForFood(food) }

    fun orderScreen(totalPrice: Double) = screen(false) { PersonalInfoFragment.newInstance(totalPrice) }

    fun onlinePayment(orderId: String?, urlBack: UrlBack) =
        screen(false) { WebPaymentFragment.newCardInstance(orderId.orEmpty(), urlBack) }

    fun d3sPayment(d3s: D3S) = screen(false) { WebPaymentFragment.newGooglePayInstance(d3s) }

    fun webPaymentScreen(orderId: String?, payment: Payment) = onlinePayment(orderId, payment.urlBack!!)

    fun userAddressScreen() = screen(false) { AddressListFragment.newInstance() }

    fun address() = userAddressScreen()

    fun addAddressScreen() = screen(false) { SearchLocationFragment.newInstance() }

    fun addressScreen(address: Address?) = screen(false) { AddressEditFragment.newInstance(address) }

    fun editAddressScreen(address: Address?) = addressScreen(address)

    fun geoSearchScreen(startLocation: GeoCoordinates?, mode: GeoSearchMode, address: Address? = null) =
        screen(false) { GeoSearchFragment.newInstance(startLocation, mode, address) }

    fun updateAddressScreen(startLocation: GeoCoordinates?, mode: GeoSearchMode, address: Address?) =
        geoSearchScreen(startLocation, mode, address)

    fun locationListScreen(
        title: String, list: ArrayList<LocationModel>?, requestKey: String, updateDistrict: Boolean, withMap: Boolean
    ) = screen(false) { LocationListFragment.newInstance(title, list, requestKey, updateDistrict, withMap) }

    fun districts(title: String, list: ArrayList<LocationModel>?, requestKey: String, updateDistrict: Boolean, withMap: Boolean) =
        locationListScreen(title, list, requestKey, updateDistrict, withMap)

    fun pickupAddressScreen() = screen(false) { PickupListFragment.newInstance() }

    fun pickup() = pickupAddressScreen()

    object Screens {
        fun addressCreated() = userAddressScreen()
    }

    fun cartItemScreen(cartItem: CartItem) = screen(false) { ModifiersFragment.createForCartItem(cartItem) }

    fun vacancyDetailsScreen(vacancyId: String) = screen(false) { VacancyDetailsFragment.newInstance(vacancyId) }

    fun newCandidateScreen(vacancyId: String) = screen(false) { NewCandidateFragment.newInstance(vacancyId) }

    fun pickupMapScreen() = screen(false) { PickupMapFragment.newInstance(showPickups = true, showDistricts = true) }
}
