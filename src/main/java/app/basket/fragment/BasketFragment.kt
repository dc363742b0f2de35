/*
 * Shows the basket as a list where the user can change item counts, enter promo codes, clear
 * everything and go on to ordering. Views are built in onViewCreated, and the adapter reports item
 * actions through CartItemListener, which updates the basket. Between onStart and onStop a basket
 * listener is registered, so each basket change refreshes view visibility and resubscribes to
 * special-offer updates. Special-offer updates reload the adapter items. A promo code goes through
 * a server request, then a check against the current branch, before it is added to the basket. The
 * order button validates the address and the free-delivery threshold before navigating.
 */
package app.basket.fragment

import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.analytics.events.BasketDialogEvents
import app.analytics.events.EmptyScreenEvents
import app.analytics.events.FoodItemEvents
import app.base.screen.ToolbarFragment
import app.basket.adapter.BasketAdapter
import app.binding.BasketBinding
import app.core.utils.router
import app.data.mapping.formatAmount
import app.data.mapping.round
import app.data.mapping.getStringRes
import app.data.mapping.hideKeyboard
import app.data.mapping.setVisible
import app.data.mapping.showDialogContext
import app.data.mapping.showDialogMessage
import app.data.mapping.showDialogRes
import app.domain.setters.address.BaseActivity
import app.prefs.LocationPrefs
import app.prefs.SettingsPreferences
import app.prefs.UserSession
import app.ui.dialog.DialogConfig
import app.ui.dialog.addCancelButton
import app.ui.dialog.addCustomButtonRes
import app.ui.dialog.addOkButton
import com.norneno.data.dto.cart.CartItem
import com.norneno.data.dto.leftmenu.MenuTypeItem
import com.norneno.data.dto.specialOffers.SpecialOffer
import com.norneno.data.dto.specialOffers.SpecialOfferError
import com.norneno.data.ws.response.ClientResponse
import com.norneno.data.ws.response.GetPromoOfferResponse
import com.norneno.domain.Basket
import com.norneno.domain.actions.BranchLoader
import com.norneno.domain.bonuscalc.AddressValidator
import com.norneno.domain.bonuscalc.BasketBonusCalculator
import com.norneno.domain.bonuscalc.BranchUseCase
import com.norneno.domain.bonuscalc.DeliveryCalculator
import com.norneno.domain.bonuscalc.OfferRepository
import com.norneno.domain.bonuscalc.OrderManager
import com.norneno.domain.branch.BranchDataHolder
import com.norneno.domain.command.ClientInfoRequest
import com.norneno.domain.command.PromoOfferRequest
import com.norneno.domain.controller.cache.executeDefaults
import com.norneno.domain.di.AppComponent
import com.norneno.domain.exception.NoInternetException
import com.norneno.domain.exception.PromocodeNotFindException
import com.norneno.domain.exception.UserBonusesException
import com.norneno.domain.observer.CallbackObserver
import com.norneno.domain.observer.ErrorLoggingObserver
import com.norneno.presentation.base.navigation.NavigationScreens
import com.norneno.presentation.base.view.LoadingView
import com.norneno.presentation.base.view.toolbar.FSToolbar
import com.norneno.presentation.base.view.toolbar.ToolbarMenu
import com.norneno.presentation.feature.basket.view.adapter.BasketItemListener
import com.norneno.presentation.utils.animator.ItemAnimator
import com.norneno.presentation.utils.trackScreen
import javax.inject.Inject
import ru.NorneNo.MskNakrytPolyanu.R

class BasketFragment : ToolbarFragment() {

    @Inject
    lateinit var offerRepository: OfferRepository
    @Inject
    lateinit var specialOfferManager: BranchUseCase
    @Inject
    lateinit var orderManager: OrderManager

    /**
     * Cleared in onDestroyView; callbacks use adapter?. so they do nothing once the view is gone.
     */
    private var adapter: BasketAdapter? = null
    private var _binding: BasketBinding? = null
    /**
     * Non-null view of _binding; throws NullPointerException if read before onCreateView or after
     * onDestroy sets _binding to null.
     */
    private val binding: BasketBinding get() = _binding!!
    /**
     * Kept so onDestroyView can detach the adapter from the list.
     */
    private var recyclerView: RecyclerView? = null
    private var toolbarMenu: ToolbarMenu? = null
    private var personalInfoButton: View? = null

    /**
     * Registered only from onStart to onStop, so basket changes made while stopped refresh nothing
     * until the next onViewCreated or listener callback.
     */
    private val cartListener = object : Basket.Listener {

        override fun onChanged() {
            refreshBasket()
        }
    }

    override fun injectDependencies(component: AppComponent) {
        component.inject(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return BasketBinding.inflate(inflater, container, false).also { _binding = it }.root
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        view?.hideKeyboard()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Detaches the adapter before dropping the reference, and unsubscribes the same key that
        // subscribeSpecialOffers registers.
        recyclerView?.adapter = null
        adapter = null
        specialOfferManager.unsubscribe("BasketFragment")
    }

    override fun onDestroy() {
        super.onDestroy()
        _binding = null
    }

    override fun onStart() {
        super.onStart()
        fetchClientData()
        subscribeSpecialOffers()
        basket.addListener(cartListener)
        // The flag is read and reset before clicking, so a pending request opens the personal-info
        // step only once. The click runs the same address and threshold checks as a user tap.
        val value = SettingsPreferences.openPersonalInfoOnStart
        SettingsPreferences.openPersonalInfoOnStart = false
        if (value) {
            personalInfoButton?.performClick()
        }
    }

    override fun onStop() {
        super.onStop()
        basket.removeListener(cartListener)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        trackScreen()
        // Tells the host activity whether to show its basket indicator, based on basket contents
        // at view creation.
        mainActivity?.setBasketVisible(!basket.isEmpty)
        setupToolbar(view)

        val basketRecyclerView = view.findViewById<RecyclerView>(R.id.basket_recyclerView)
        basketRecyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView = basketRecyclerView
        basketRecyclerView.itemAnimator = ItemAnimator()

        // Hidden for an empty basket. On click it opens the order screen only when the address is
        // valid and checkFreeDeliveryThreshold passes. When the threshold fails, the dialog can
        // still lead to the order screen.
        personalInfoButton = view.findViewById<View>(R.id.basket_go_to_personal_info)?.apply {
            setVisible(!basket.isEmpty)
            setOnClickListener {
                if (AddressValidator.isAddressValid(this@BasketFragment.context)
                    && checkFreeDeliveryThreshold()) {
                    openOrderScreen()
                }
            }
        }

        binding.basketEmptyNotify.setTexts(R.string.basket_empty_title, R.string.basket_empty_button)
        binding.basketEmptyNotify.setOnButtonClickListener {
            EmptyScreenEvents.trackGoToMenuFromEmptyBasket()
            callbacks?.setCurrentItem(MenuTypeItem.MENU)
        }
        // Built on the shared basket and offer use case, with CartItemListener forwarding row
        // actions back to this fragment.
        adapter = BasketAdapter(basket, specialOfferManager, CartItemListener()).apply {
            loadItems(false)
            basketRecyclerView.adapter = this
        }
        updateBasketViews()
    }

    private fun setupToolbar(view: View) {
        val fsToolbar = view.findViewById<FSToolbar>(R.id.basket_toolbar)
        configureToolbar(fsToolbar)
        // The trash icon opens the clear-basket confirmation. updateBasketViews shows it only when
        // the basket has items.
        toolbarMenu = ToolbarMenu().also {
            it.setIcon(R.drawable.ic_delete_basket)
            it.setDescription(R.string.basket_clean)
            it.setOnClick { showClearBasketDialog() }
            fsToolbar.setMenu(it)
        }
    }

    private fun fetchClientData() {
        // Runs only with a non-empty session token. Success and error both reload adapter items,
        // so the list is redrawn whatever the outcome.
        if (UserSession.token?.isNotEmpty() == true) {
            norneNoController.executeDefaults(ClientInfoRequest(),
                CallbackObserver<ClientResponse>().apply {
                    silent = true
                    errorAction {
                        adapter?.reloadItems()
                    }
                    successAction {
                        adapter?.reloadItems()
                    }
                })
        }
    }

    // Returns false and offers to add more items when delivery is not yet free for the basket amount.
    private fun checkFreeDeliveryThreshold(): Boolean {
        val deliveryMinSumFreeDelivery: Double = DeliveryCalculator.getMinSumFreeDelivery()
        val deliveryAlwaysFree = DeliveryCalculator.isDeliveryAlwaysFree()
        // The threshold applies only when it is positive, delivery is not always free and the
        // chosen address is not a pickup branch.
        val deliveryCondition =
            deliveryMinSumFreeDelivery > 0 && !deliveryAlwaysFree && !LocationPrefs.isPickupAddressBranch()

        val basketPrice = BasketBonusCalculator.subtotalForMinimum(basket, 0.0)

        // Example: a threshold of 1000 and a basket subtotal of 700 give remaining = 300. That
        // amount is formatted into the message, and the dialog offers going to the menu or
        // continuing to the order screen.
        if (deliveryCondition && deliveryMinSumFreeDelivery > basketPrice) {
            val remaining = deliveryMinSumFreeDelivery - basketPrice
            val remainingText = remaining.formatAmount()
            val message = String.format(getStringRes(R.string.basket_free_delivery), remainingText)
            showDialogMessage(message) {
                addCustomButtonRes(R.string.basket_empty_button, action = NavigateAction)
                addCustomButtonRes(R.string.general_next, action = { openOrderScreen() })
            }

            return false
        }

        return true
    }

    private val totalPrice: Double get() = basket.sum

    private fun openOrderScreen() {
        // Navigation happens only when orderManager.canOrder allows it. The order screen receives
        // the total from BasketBonusCalculator.calculateTotal.
        if (orderManager.canOrder(context)) {
            val navigationScreens = NavigationScreens.orderScreen(
                BasketBonusCalculator.calculateTotal(basket))
            router.navigate(navigationScreens, false)
        }
    }

    private inner class CartItemListener : BasketItemListener {

        /**
         * Each handler records an analytics event, then changes the basket, which in turn notifies
         * cartListener.
         */
        override fun increaseItem(cartItem: CartItem) {
            // Logs the rounded cost of the chosen parameter together with the current currency
            // code.
            FoodItemEvents.trackAddItemFromBasket(
                cartItem.chosenParameter.cost.round(),
                LocationPrefs.getCurrencyCode()
            )
            basket.increaseItem(cartItem)
        }

        override fun decreaseItem(cartItem: CartItem) {
            FoodItemEvents.trackRemoveItemFromBasket()
            basket.decreaseItem(cartItem)
        }

        override fun removeItem(cartItem: CartItem) {
            FoodItemEvents.trackRemoveItemFromBasket()
            basket.removeItem(cartItem)
        }

        override fun applyPromoCode(promoName: String, progress: LoadingView) {
            this@BasketFragment.applyPromoCode(promoName, progress)
        }
    }

    private fun applyPromoCode(code: String, loader: LoadingView) {
        // An empty code returns without any dialog or request. A code already in the basket shows
        // a dialog instead of sending a request.
        if (code.isEmpty()) {
            return
        }
        if (basket.hasPromoCode(code)) {
            showDialogRes(R.string.error_special_offer_promo_code_added, action = PromoAddedErrorDialog)
            return
        }

        val request = PromoOfferRequest(code)
        val observer = ErrorLoggingObserver<GetPromoOfferResponse>().apply {
            this.loader = loader
            // Errors are told apart by type. An exception that is none of these three types shows
            // no dialog from here.
            errorAction {
                if (it is NoInternetException) {
                    showDialogMessage(getStringRes(R.string.error_loading), action = LoadingErrorDialog)
                }
                if (it is UserBonusesException) {
                    fetchClientData()
                    // A bonuses error also refreshes client data and shows the exception message,
                    // or an empty string when the message is null.
                    showDialogMessage(it.message ?: "", action = BonusesErrorDialog)
                }
                if (it is PromocodeNotFindException) {
                    showDialogRes(R.string.server_error_72, action = PromoCodeErrorDialog)
                }
            }
            successAction(::handlePromoOfferResponse)
        }

        norneNoController.executeDefaults(request, observer)
    }

    private fun handlePromoOfferResponse(response: GetPromoOfferResponse) {
        val branch = BranchDataHolder.getBranchData()
        val offer = response.data
        // Needs both an offer in the response and loaded branch data. Otherwise it shows a
        // not-found dialog.
        if (offer == null || branch == null) {
            context.showDialogContext(R.string.error_special_offer_promo_not_found, action = PromoNotFoundDialog)
            return
        }
        // The offer is added to the branch first, then checked. A check error shows a message and
        // skips applying the offer.
        BranchLoader.addOffers(branch, listOf(offer))
        val offerError = specialOfferManager.checkOffer(offer)
        if (offerError != null) {
            showOfferError(offer, offerError)
            return
        }
        applySpecialOffer(offer)
    }

    private fun applySpecialOffer(offer: SpecialOffer) {
        // The offer is flagged and added to the basket before the bonus attempt. If the context is
        // not a BaseActivity, the offer stays in the basket without any attempt.
        offer.isOfferPromoWork = true
        basket.addSpecialOffer(offer)
        val baseActivity = context as? BaseActivity
        if (baseActivity != null) {
            val applyBonus = specialOfferManager.tryApplyOffer(baseActivity, offer)
            // A false result from tryApplyOffer shows a notice with just an OK button.
            if (!applyBonus) {
                showDialogRes(R.string.special_offer_promo_code_added, action = BonusErrorDialog)
            }
        }
    }

    private fun showOfferError(specialOffer: SpecialOffer, error: SpecialOfferError) {
        // A null message from getOfferErrorMessage means no dialog is shown.
        val message = specialOfferManager.getOfferErrorMessage(specialOffer, error) ?: return
        showDialogMessage(message, action = OfferErrorDialog)
    }

    private fun showClearBasketDialog() {
        BasketDialogEvents.trackClearBasketDialogShown()
        showDialogRes(R.string.basket_clean_confirm) {
            addOkButton {
                // On confirm it hides the keyboard, empties the basket and records success. The
                // clear reaches cartListener, which refreshes the views.
                this@BasketFragment.view?.hideKeyboard()
                basket.clearBasket()
                BasketDialogEvents.trackClearBasketSuccess()
            }
            addCancelButton(action = ClearAppCacheAction)
        }
    }

    private fun refreshBasket() {
        updateBasketViews()
        subscribeSpecialOffers()
    }

    private fun subscribeSpecialOffers() {
        // Uses the same key that onDestroyView unsubscribes. Each update reloads the adapter items
        // if the view still exists.
        specialOfferManager.subscribe("BasketFragment") {
            adapter?.reloadItems()
        }
    }

    private fun updateBasketViews() {
        // The order button and trash icon show only for a non-empty basket, and the empty-state
        // notice only for an empty one.
        personalInfoButton?.setVisible(!basket.isEmpty)
        toolbarMenu?.setVisible(!basket.isEmpty)
        binding.basketEmptyNotify.setVisible(basket.isEmpty)
    }

    /**
     * Dialog configuration that adds just an OK button with an empty action.
     */
    private object BonusErrorDialog : (DialogConfig) -> Unit {
        override fun invoke(pDialogConfig: DialogConfig) {
            pDialogConfig.addOkButton {}
        }
    }

    private object PromoAddedErrorDialog : (DialogConfig) -> Unit {
        override fun invoke(pDialogConfig: DialogConfig) {
            pDialogConfig.addOkButton {}
        }
    }

    /**
     * Button action that routes to the menu screen. It is used by the free-delivery dialog to send
     * the user back to add items.
     */
    private object NavigateAction : () -> Unit {

        override fun invoke() = navigateToMenu()

        private fun navigateToMenu() {
            router.navigate(NavigationScreens.menuScreen(), false)
        }
    }

    companion object Factory {

        /**
         * Plain construction with no arguments. Dependencies are injected later through
         * injectDependencies.
         */
        fun create(): BasketFragment {
            return BasketFragment()
        }
    }
}
