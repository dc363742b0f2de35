/*
 * Runs the checkout step: it reads the order total from its arguments, shows it in the
 * ProcessOrderView that forms its root layout, and waits for that view to ask for the order to be
 * sent. OFFLINE payments go through sendOrder and ONLINE or GOOGLE_PAY through sendWebOrder. On
 * success, both track analytics and clear the basket and branch data; the cash flow then jumps to
 * order history, while the online flow replaces this screen with web payment. Address, pickup and
 * district pickers open through the router, and the district picker reports back through a result
 * listener keyed "REQUEST_DISTRICT".
 */
package app.order2

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.analytics.events.OrderEvents
import app.base.screen.BaseFragment
import app.data.mapping.DialogUtils
import app.core.utils.router
import app.data.mapping.getStringRes
import app.location.district.DistrictMapper
import app.prefs.LocationPrefs
import app.prefs.UserSession
import com.norneno.data.dto.leftmenu.MenuTypeItem
import com.norneno.data.dto.payment.Payment
import com.norneno.data.dto.payment.PaymentType
import com.norneno.data.ws.response.GetPromoOfferResponse
import com.norneno.data.ws.response.SendOrderResponse
import com.norneno.data.ws.response.SendWebOrderResponse
import com.norneno.domain.actions.PaymentController
import com.norneno.domain.bonuscalc.OrderAvailability
import com.norneno.domain.bonuscalc.OrderManager
import com.norneno.domain.branch.BranchDataHolder
import com.norneno.domain.command.PromoOfferRequest
import com.norneno.domain.command.SendOrderCommand
import com.norneno.domain.command.SendWebOrderCommand
import com.norneno.domain.di.AppComponent
import com.norneno.domain.exception.NoInternetException
import com.norneno.domain.exception.PromocodeNotFindException
import com.norneno.domain.observer.CallbackObserver
import com.norneno.domain.observer.ErrorLoggingObserver
import com.norneno.presentation.base.navigation.FragmentNavigator
import com.norneno.presentation.base.navigation.NavigationScreens
import com.norneno.presentation.base.navigation.ResultListener
import com.norneno.presentation.feature.personalinfo.view.ProcessOrderView
import com.norneno.presentation.utils.setupScreen
import com.google.gson.JsonObject
import ru.NorneNo.MskNakrytPolyanu.R
import javax.inject.Inject

/**
 * Meant to be built through newInstance so EXTRA_ORDER_PRICE is in its arguments; without it
 * totalPrice falls back to 0.0.
 */
class PersonalInfoFragment() : BaseFragment() {
    @Inject
    lateinit var orderManager: OrderManager
    @Inject
    lateinit var payUseCase: PaymentController
    /**
     * Set only when the inflated root is a ProcessOrderView, and nulled in onDestroyView so that
     * later network callbacks skip all view calls.
     */
    private var orderView: ProcessOrderView? = null
    /**
     * Used as the analytics sum whenever a send response carries no sumToPay.
     */
    private var totalPrice = 0.0
    private val handler = Handler(Looper.getMainLooper())

    override fun injectDependencies(appComponent: AppComponent) {
        appComponent.inject(this)
    }

    /**
     * Sends one PromoOfferRequest per special offer that has a promo code and skips offers without
     * one; each reply is handled on its own, so one call can show several dialogs and remove
     * several offers.
     */
    private fun validatePromoCodes() {
        for (offer in basket.getSpecialOffers(false)) {
            val promoCode = offer.promoCode
            if (promoCode != null) {
                norneNoController.execute(PromoOfferRequest(promoCode), CallbackObserver<GetPromoOfferResponse>().also {
                    it.errorAction = errorAction@{
                        // Only a PromocodeNotFindException removes the offer; any other error
                        // leaves it in the basket.
                        if (it !is PromocodeNotFindException) return@errorAction
                        DialogUtils.showMessage(context, R.string.error_promo_was_changed_deleted) {}
                        basket.removeSpecialOffer(offer)
                    }
                    it.successAction = successAction@{
                        // The offer is kept only when the server returned data and the offer is
                        // still visible; null data or a hidden offer both lead to the dialog and
                        // removal.
                        if (it.data != null && offer.isItVisible()) return@successAction
                        DialogUtils.showMessage(context, R.string.error_promo_was_changed_deleted) {}
                        basket.removeSpecialOffer(offer)
                    }
                })
            }
        }
    }

    /**
     * Submits a cash order. On NoInternetException the resend dialog calls this method again with
     * the same JSON, so retries can repeat for as long as the user accepts them; other errors get
     * no extra handling here.
     */
    private fun sendOrder(order: JsonObject) {
        OrderEvents.trackOrderingCash()
        norneNoController.execute(SendOrderCommand(order), ErrorLoggingObserver<SendOrderResponse>().also {
            // The view acts as loader while the request runs; after onDestroyView this is null.
            it.loader = orderView
            it.errorAction = {
                if (it is NoInternetException) {
                    OrderEvents.trackOrderFinishFailure()
                    payUseCase.showResendDialog {
                        OrderEvents.trackResendOrder()
                        sendOrder(order)
                    }
                }
            }
            it.successAction = {
                if (it.isError) {
                    payUseCase.showOrderNotSent()
                } else {
                    // Example: with sumToPay null and totalPrice 1250.0, 1250.0 is reported.
                    val sumToPay = it.sumToPay ?: totalPrice
                    OrderEvents.trackOrderFinishSuccess(sumToPay, LocationPrefs.getCurrencyCode())
                    basket.clear(true)
                    BranchDataHolder.clear()
                    payUseCase.showOrderSentMessage(false, it.messageSettings)
                    callbacks?.setCurrentItem(MenuTypeItem.ORDER_HISTORY, true)
                }
            }
        })
    }

    /**
     * Online and Google Pay flow: the order is registered first, and only after success does the
     * web payment screen replace this one, receiving the server's orderId and the chosen payment.
     * No errorAction is set, so failures get no resend offer.
     */
    private fun sendWebOrder(order: JsonObject, payment: Payment) {
        OrderEvents.trackOrderingOnline()
        norneNoController.execute(SendWebOrderCommand(order), ErrorLoggingObserver<SendWebOrderResponse>().also {
            it.loader = orderView
            it.successAction = {
                val sumToPay = it.sumToPay ?: totalPrice
                OrderEvents.trackOrderFinishSuccess(sumToPay, LocationPrefs.getCurrencyCode())
                basket.clear(true)
                BranchDataHolder.clear()
                router.replaceScreen(NavigationScreens.webPaymentScreen(it.orderId, payment))
            }
        })
    }

    override fun onCreateView(layoutInflater: LayoutInflater, viewGroup: ViewGroup?, savedInstanceState: Bundle?): View {
        return layoutInflater.inflate(R.layout.personal_info_activity, viewGroup, false)
    }

    /**
     * Drops queued handler messages and the view reference so nothing touches a destroyed layout.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        handler.removeCallbacksAndMessages(null)
        orderView = null
    }

    override fun onStart() {
        super.onStart()
        // Runs on every start, so coming back to this screen with an empty basket or with ordering
        // unavailable closes it.
        if (basket.isEmpty() || !OrderAvailability.checkOrderAvailability(context)) {
            router.exit()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupScreen(this)
        checkRestartRequired()
        // A root of any other type leaves orderView null, so every listener below is skipped and
        // no order can be sent.
        orderView = view as? ProcessOrderView
        totalPrice = arguments?.getDouble(EXTRA_ORDER_PRICE) ?: 0.0
        orderView?.setTotalPrice(totalPrice)
        orderView?.setListener(object : ProcessOrderView.OrderListener {
            override fun onSendOrder(order: JsonObject, payment: Payment) {
                // Payment types other than OFFLINE, ONLINE and GOOGLE_PAY fall through, and the
                // send request does nothing.
                when (payment.type) {
                    PaymentType.OFFLINE -> {
                        sendOrder(order)
                    }
                    PaymentType.ONLINE, PaymentType.GOOGLE_PAY -> {
                        sendWebOrder(order, payment)
                    }
                    else -> {
                    }
                }
            }
        })
        orderView?.setSelectUserAddressListener {
            router.openScreen(NavigationScreens.userAddressScreen(), false)
        }
        orderView?.setSelectPickupAddressListener {
            router.openScreen(NavigationScreens.pickupAddressScreen(), false)
        }
        orderView?.setSelectLocationListener {
            // A positive result means a district was chosen on the location screen
            FragmentNavigator.setResultListener(this, "REQUEST_DISTRICT", object : ResultListener {
                override fun onResult(result: Any) {
                    // Only a true result is acted on; false or non-Boolean results are ignored.
                    if (result is Boolean && result != false) {
                        orderView?.refresh()
                        // If the order is no longer valid after the district change, the user is
                        // sent back to the basket.
                        if (orderManager.isOrderValid(context)) {
                            return
                        }
                        callbacks?.setCurrentItem(MenuTypeItem.BASKET, true)
                    }
                }
            })
            val city = LocationPrefs.getCity()
            // A missing city or no districts gives an empty list; the last flag passed below is
            // true only when at least one district has polygon coordinates.
            val districts = ArrayList(city?.districts?.map { DistrictMapper.instance.toLocationModel(it) } ?: emptyList())
            router.openScreen(NavigationScreens.locationListScreen(getStringRes(R.string.location_district), districts, "REQUEST_DISTRICT", true, city?.districts?.any { it.polygons?.coordinates != null } == true), false)
        }
    }

    /**
     * Re-reads the saved user address, redraws, and re-validates promo codes, which may start
     * network requests.
     */
    fun updateView() {
        orderView?.setUserAddress(UserSession.getInstance().address)
        orderView?.refresh()
        validatePromoCodes()
    }

    companion object {
        private const val EXTRA_ORDER_PRICE = "EXTRA_ORDER_PRICE"

        /**
         * Packs the total into the arguments so it is read back in onViewCreated.
         */
        fun newInstance(totalPrice: Double): PersonalInfoFragment {
            val bundle = Bundle()
            bundle.putDouble(EXTRA_ORDER_PRICE, totalPrice)
            val personalInfoFragment = PersonalInfoFragment()
            personalInfoFragment.setArguments(bundle)
            return personalInfoFragment
        }
    }
}
