/*
 * Shows one past order, found in OrderCache by the id in the fragment arguments, and lets the user
 * repeat, cancel, pay for or review it. Binding waits for branch data, taken from BranchDataHolder
 * or loaded through BranchLoader, so images can be attached first. bindOrderDetails then fills the
 * view, sets its click handlers and starts courier tracking. Online and D3S payments open another
 * screen whose result comes back through a result listener and may trigger a PaymentController pay
 * call; that call's listener reloads the order from the arguments. detailsView exists only between
 * onViewCreated and onDestroyView, and every view call goes through a safe call, so late callbacks
 * skip the view.
 */
package app.feature.history.details

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.norneno.data.dto.feedback.OrderFeedback
import com.norneno.data.dto.history.Order
import com.norneno.data.dto.leftmenu.MenuTypeItem
import com.norneno.data.dto.payment.D3S
import com.norneno.data.dto.payment.Payment
import com.norneno.data.dto.payment.PaymentType
import com.norneno.data.ws.response.BranchDataResponse
import com.norneno.data.ws.response.CancelOrderResponse
import com.norneno.data.ws.response.OrderHistoryResponse
import com.norneno.domain.actions.BranchLoader
import com.norneno.domain.actions.PaymentController
import com.norneno.domain.branch.BranchDataHolder
import com.norneno.domain.command.CancelOrderRequest
import com.norneno.domain.command.OrderDetailsRequest
import com.norneno.domain.di.AppComponent
import com.norneno.domain.exception.NoInternetException
import com.norneno.domain.bonuscalc.OrderAvailability
import com.norneno.domain.bonuscalc.OrderStatusMapper
import com.norneno.domain.cart.CartOrderRestorer
import com.norneno.domain.payment.GooglePayManager
import com.norneno.domain.observer.CallbackObserver
import com.norneno.domain.observer.ErrorLoggingObserver
import com.norneno.presentation.base.navigation.NavigationScreens
import com.norneno.presentation.base.navigation.ResultListener
import com.norneno.presentation.base.navigation.listenForResult
import com.norneno.presentation.base.navigation.sendResult
import com.norneno.presentation.base.view.toolbar.FSToolbar
import com.norneno.presentation.feature.history.view.HistoryDetailsView

import app.analytics.events.FeedbackEvents
import app.analytics.events.OrderEvents
import app.ui.dialog.addCancelButton
import app.ui.dialog.addCustomButtonRes
import app.ui.dialog.addOkButton
import app.base.screen.BaseFragment
import app.order.OrderCache
import app.order.OrderImageMapper
import app.payment.webpayment.WebPaymentFragment
import app.payment.webpayment.WebPaymentFragment.Result as PaymentResult
import app.prefs.LocationPrefs
import app.location.LocationPoller
import common.appRouter
import app.data.mapping.showDialog
import app.data.mapping.showErrorDialog
import app.data.mapping.showMessageDialog
import app.data.mapping.showOrderingUnavailableDialog

import javax.inject.Inject

import ru.NorneNo.MskNakrytPolyanu.R

class HistoryDetailsFragment : BaseFragment() {

    companion object {
        /**
         * The id is stored under "EXTRA_ORDER", the same key loadOrderFromArguments reads, so the
         * two strings must stay equal.
         */
        fun newInstance(orderId: String): HistoryDetailsFragment {
            val fragment = HistoryDetailsFragment()
            val args = Bundle()
            args.putString("EXTRA_ORDER", orderId)
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Holds the root view cast in onViewCreated and is cleared in onDestroyView. Observers given
     * this as their loader get null if they are built after the view is gone.
     */
    private var detailsView: HistoryDetailsView? = null
    private var isLoading: Boolean = false
    /**
     * Lazy, so the poller is created on first use. That is bindOrderDetails for an active order,
     * or else onDestroyView.
     */
    private val courierTracker by lazy { LocationPoller() }

    @set:Inject
    lateinit var branchUseCase: BranchLoader

    @set:Inject
    lateinit var payUseCase: PaymentController

    /**
     * Both lateinit use cases are set only by this call. Reading either one before it runs throws
     * UninitializedPropertyAccessException.
     */
    override fun injectDependencies(appComponent: AppComponent) {
        appComponent.inject(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.fragment_history_details, container, false)

    override fun onDestroyView() {
        super.onDestroyView()
        detailsView = null
        courierTracker.setCallback(null) // the poller stops after its misses
        // The tag must match the one passed to loadBranch in loadBranchAndAddToCart and
        // loadOrderFromArguments.
        branchUseCase.removeBranch("HistoryOrderDetailsFragment")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The layout's root must be a HistoryDetailsView, or this cast throws ClassCastException.
        detailsView = view as HistoryDetailsView

        val toolbar = view.findViewById<FSToolbar>(R.id.history_details_toolbar)
        toolbar.setNavigationClickListener { appRouter().exit() }

        // Runs on every view creation and binds from the cache. If the order is not cached, the
        // screen exits.
        loadOrderFromArguments()
    }


    /**
     * An order without an id is ignored. Only NoInternetException produces a dialog and a tracked
     * failure; other errors show nothing here. On success the flag is sent to result listeners,
     * and only a successful cancel refetches the order so the view shows the server's state.
     */
    private fun cancelOrder(order: Order) {
        val id = order.id ?: return

        val request = CancelOrderRequest(id)
        val observer: CallbackObserver<CancelOrderResponse> = ErrorLoggingObserver()
        observer.loader = detailsView
        observer.errorAction = { e ->
            if (e is NoInternetException) {
                FeedbackEvents.trackSendFeedbackFailure()
                showErrorDialog(R.string.error_cancel_order) {
                    addOkButton { }
                }
            }
        }
        observer.successAction = { response ->
            sendResult("HistoryOrderDetailsFragment", response.isSuccess)
            if (response.isSuccess) {
                loadOrderFromServer(id)
            }
        }

        norneNoController.executeBase(request, observer)
    }


    /**
     * The ordering-availability check comes first, so no branch loading or basket change happens
     * while ordering is closed.
     */
    private fun repeatOrder(order: Order) {
        if (OrderAvailability.isOrderingAllowed()) {
            loadBranchAndAddToCart(order)
        } else {
            showOrderingUnavailableDialog()
        }
    }

    /**
     * Each call creates a new listener from createPayCallback.
     */
    private fun payOrderById(orderId: String) {
        payUseCase.pay("HistoryListFragment", orderId, createPayCallback())
    }

    /**
     * Used for the retry after a failed web payment. It needs both a cached order and its payment,
     * and it always takes the online path whatever the payment type.
     */
    private fun payOrderFromCache(orderId: String?) {
        val order = OrderCache.findById(orderId)
        if (order != null && order.payment != null) {
            payOnline(orderId, order.payment)
        }
    }

    /**
     * onSendFinished reloads the order from the arguments, so the view rebinds with the cached
     * copy. A successful onPaymentResult starts another pay call for the same id. on3DSRequired
     * opens the D3S screen.
     */
    private fun createPayCallback(): PaymentController.PaymentListener =
        object : PaymentController.PaymentListener {
            override fun onLoadingStarted() {
                isLoading = true
            }

            override fun onRetryStarted() {
                isLoading = true
            }

            override fun onSendFinished(isPaid: Boolean) {
                isLoading = false
                onLoadingFinished()
                loadOrderFromArguments()
            }

            override fun onLoadingFinished() { }

            override fun onPaymentResult(isSuccess: Boolean, orderId: String) {
                isLoading = false
                onLoadingFinished()
                if (isSuccess) {
                    payOrderById(orderId)
                }
            }

            override fun on3DSRequired(d3S: D3S) {
                openD3SPayment(d3S)
            }
        }

    /**
     * Both the id and the payment must be present; otherwise the tap does nothing.
     */
    private fun payOrder(order: Order) {
        val id = order.id ?: return
        val payment = order.payment ?: return

        dispatchPayment(id, payment)
    }

    /**
     * Results that are not PaymentResult are ignored. A success with a null or empty id only shows
     * the order-sent message, and a success with an id starts a pay call. A failure with an id
     * shows the error, and its retry reopens online payment from the cache. A failure with a null
     * id is dropped.
     */
    private fun subscribePaymentResult() {
        listenForResult(WebPaymentFragment.RESULT_PAYMENT, object : ResultListener {
            override fun onResult(result: Any) {
                val resultPayment = result as? PaymentResult ?: return
                val orderId = resultPayment.orderId
                if (resultPayment.success) {
                    if (orderId.isNullOrEmpty()) {
                        payUseCase.showOrderSentMessage(true, null)
                    } else {
                        payOrderById(orderId)
                    }
                } else if (orderId != null) {
                    payUseCase.showPaymentError {
                        OrderEvents.trackRetryPayment()
                        payOrderFromCache(orderId)
                    }
                }
            }
        })
    }

    private fun bindOrderDetails(order: Order) {
        detailsView?.bind(order)
        // Tracking starts only for orders OrderStatusMapper does not report as inactive, and its
        // updates go to the view. Each bind replaces all four click handlers with closures over
        // this Order, so after a reload the buttons act on the newer object.
        if (!OrderStatusMapper.isInactive(order)) courierTracker.apply { setCallback(detailsView); startTracking(order.id) }

        detailsView?.setRepeatClick {
            OrderEvents.trackRepeatOrder()
            repeatOrder(order)
        }

        detailsView?.setWriteFeedback {
            OrderEvents.trackOrderFeedbackWrite()
            writeFeedback(order)
        }

        detailsView?.setCancelClick {
            OrderEvents.trackCancelOrder()
            cancelOrder(order)
        }

        detailsView?.setPayClick {
            OrderEvents.trackPayOrder()
            payOrder(order)
        }
    }

    /**
     * Cached branch data is used directly. Otherwise it is loaded with the view as loader, and the
     * cart is filled in the success callback.
     */
    private fun loadBranchAndAddToCart(order: Order) {
        val branchResponse = BranchDataHolder.getBranchData()
        if (branchResponse != null) {
            addOrderToCart(order, branchResponse)
        } else {
            val observer: ErrorLoggingObserver<BranchDataResponse> = ErrorLoggingObserver()
            observer.loader = detailsView
            observer.successAction = { response -> addOrderToCart(order, response) }
            branchUseCase.loadBranch(observer, "HistoryOrderDetailsFragment")
        }
    }

    /**
     * Only ONLINE and GOOGLE_PAY start anything. Any other type, or a null payment, does nothing.
     */
    private fun dispatchPayment(orderId: String?, payment: Payment?) {
        when (payment?.type) {
            PaymentType.ONLINE -> payOnline(orderId, payment)
            PaymentType.GOOGLE_PAY -> payWithGooglePay(orderId, payment)
            else -> { }
        }
    }

    /**
     * Needs both merchantId and gateway. A null order id is passed as an empty string, and the
     * currency comes from LocationPrefs.
     */
    private fun payWithGooglePay(orderId: String?, payment: Payment?) {
        val merchantId = payment?.merchantId
        val gateway = payment?.gateway
        if (merchantId != null && gateway != null) {
            GooglePayManager.requestPayment(
                hostActivity,
                LocationPrefs.currencyCode,
                merchantId,
                gateway,
                // request code of the Google Pay result
                77,
                orderId.orEmpty()
            )
        }
    }

    /**
     * Without urlBack nothing happens. The result listener is registered before navigation so the
     * web screen's result is received.
     */
    private fun payOnline(orderId: String?, payment: Payment?) {
        val url = payment?.urlBack
        if (url != null) {
            subscribePaymentResult()
            appRouter().navigateTo(NavigationScreens.onlinePayment(orderId, url), false)
        }
    }

    /**
     * Restores items from the order's cartOrder using the branch data. An empty result leaves the
     * basket untouched and offers the menu instead.
     */
    private fun addOrderToCart(order: Order, branchResponse: BranchDataResponse) {
        val items = CartOrderRestorer.restoreCart(order.cartOrder, branchResponse)
        if (items.isEmpty()) {
            context.showDialog(R.string.error_incorrect_basket) {
                addCustomButtonRes(R.string.general_go_to_menu) {
                    callbacks?.setCurrentItem(MenuTypeItem.MENU)
                }
                addCancelButton { }
            }
        } else {
            // Clears isApiChecked on every special offer. When the response came from
            // BranchDataHolder, this changes the shared cached objects.
            val specialOffers = branchResponse.specialOffers
            if (specialOffers != null) {
                for (offer in specialOffers) {
                    offer.isApiChecked = false
                }
            }
            // The basket is replaced, not merged: it is cleared, then the restored items are added
            // in order.
            basket.clear()
            for (item in items) {
                basket.add(item)
            }

            context.showDialog(R.string.basket_order_added_to) {
                addCustomButtonRes(R.string.general_go_to_menu) {
                    callbacks?.setCurrentItem(MenuTypeItem.MENU)
                }
                addCustomButtonRes(R.string.general_checkout) {
                    callbacks?.setCurrentItem(MenuTypeItem.BASKET)
                }
                addCancelButton { }
            }
        }
    }

    /**
     * Registers the result listener first, as payOnline does, so the D3S screen's result triggers
     * the same handling.
     */
    private fun openD3SPayment(d3s: D3S) {
        subscribePaymentResult()
        appRouter().navigateTo(NavigationScreens.d3sPayment(d3s), false)
    }

    /**
     * Unlike the other observers, this one sets no loader. Only a network error shows a dialog.
     */
    private fun loadOrderFromServer(id: String) {
        val request = OrderDetailsRequest(id)
        val observer: CallbackObserver<OrderHistoryResponse> = ErrorLoggingObserver()
        observer.errorAction = { throwable ->
            if (throwable is NoInternetException) {
                context.showMessageDialog(getString(R.string.error_loading)) {
                    addOkButton { }
                }
            }
        }
        // Binds the first order whose id equals the requested one. If the list is null or has no
        // match, the view keeps its current binding.
        observer.successAction = { response ->
            val orders = response.orders
            var targetOrder: Order? = null
            if (orders != null) {
                for (order in orders) {
                    if (id == order.id) {
                        targetOrder = order
                        break
                    }
                }
            }
            if (targetOrder != null) {
                bindOrderDetails(targetOrder)
            }
        }

        norneNoController.executeBase(request, observer)
    }

    /**
     * Images are attached to the cached Order before binding, using cached or freshly loaded
     * branch data.
     */
    private fun loadOrderFromArguments() {
        val orderId = arguments?.getString("EXTRA_ORDER")
        val order = OrderCache.findById(orderId)
        if (order == null) {
            appRouter().exit()
            return
        }

        val cachedResponse = BranchDataHolder.getBranchData()
        if (cachedResponse != null) {
            OrderImageMapper.attachImages(cachedResponse, order)
            bindOrderDetails(order)
        } else {
            val observer: ErrorLoggingObserver<BranchDataResponse> = ErrorLoggingObserver()
            observer.loader = detailsView
            observer.successAction = { response ->
                OrderImageMapper.attachImages(response, order)
                bindOrderDetails(order)
            }
            branchUseCase.loadBranch(observer, "HistoryOrderDetailsFragment")
        }
    }

    /**
     * Needs both number and id. The OrderFeedback is stored in OrderCache before the menu switches
     * to REVIEWS.
     */
    private fun writeFeedback(order: Order) {
        if (order.number != null && order.id != null) {
            OrderCache.setFeedback(OrderFeedback(order.id, order.number, order.date))
            callbacks?.setCurrentItem(MenuTypeItem.REVIEWS)
        }
    }
}
