/*
 * Shows the food menu screen and keeps it in step with the basket, favourites and branch data.
 * Each onStart calls loadMenu, which asks the branch loader for data (cache first if requested).
 * On success, applyBranchData fills the category and label lists and the offer carousel, then runs
 * the notice, promo-code and optional basket-prefill steps, and checkShopStatusDialog reports
 * closed delivery or pickup. Taps in the list reach the inner AdapterListener, which is blocked
 * while the first load runs and otherwise changes basket counts or favourites. All view calls go
 * through the nullable menuView, which exists only between onViewCreated and onDestroyView.
 */
package app.menu.fragment

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.StringRes
import app.analytics.events.FoodItemEvents
import app.base.screen.ToolbarFragment
import app.core.utils.router
import app.data.mapping.round
import app.data.mapping.showBottomDialog
import app.data.mapping.showDefaultDialog
import app.data.mapping.showDialog
import app.data.mapping.showErrorMessage
import app.data.mapping.showInputDialog
import app.data.mapping.showMessage
import app.data.mapping.showMessageDialog
import app.data.mapping.showNotice
import app.leftmenu.BackHandler
import app.menu.adapter.MenuAdapter
import app.menu.offer.adapter.SpecialOfferAdapter
import app.prefs.LocationPrefs
import app.prefs.SettingsPreferences
import com.norneno.data.dto.foods.CategoryFood
import com.norneno.data.dto.foods.Food
import com.norneno.data.dto.foods.Label
import com.norneno.data.dto.foods.Macros
import com.norneno.data.dto.leftmenu.MenuTypeItem
import com.norneno.data.dto.settings.isEnable
import com.norneno.data.dto.settings.isOnlyWork
import com.norneno.data.dto.specialOffers.SpecialOffer
import com.norneno.data.ws.response.BranchDataResponse
import com.norneno.data.ws.response.GetPromoOfferResponse
import com.norneno.domain.actions.BranchLoader
import com.norneno.domain.bonuscalc.BranchUseCase
import com.norneno.domain.bonuscalc.DeliveryCalculator
import com.norneno.domain.bonuscalc.OrderAvailability
import com.norneno.domain.branch.BranchDataHolder
import com.norneno.domain.cart.MenuAssembler
import com.norneno.domain.command.PromoOfferRequest
import com.norneno.domain.di.AppComponent
import com.norneno.domain.exception.NoInternetException
import com.norneno.domain.exception.PromocodeNotFindException
import com.norneno.domain.favorites.sync.FavoritesSync
import com.norneno.domain.observer.CallbackObserver
import com.norneno.domain.observer.ErrorLoggingObserver
import com.norneno.presentation.base.navigation.NavigationScreens
import com.norneno.presentation.base.view.expandable.position.ExpandType
import com.norneno.presentation.feature.menu.view.FoodItemView
import com.norneno.presentation.feature.menu.view.HeaderMenuView
import com.norneno.presentation.feature.menu.view.MenuView
import com.norneno.presentation.feature.menu.view.OfferView
import com.norneno.presentation.feature.modifiers.view.HeaderMacrosView
import javax.inject.Inject
import ru.NorneNo.MskNakrytPolyanu.R

/**
 * As a BackHandler, the fragment consumes back presses in canGoBack while a highlight is shown or
 * a group is expanded.
 */
class MenuFragment : ToolbarFragment(), BackHandler {
    /**
     * Notified under the "MenuFragment" tag after each basket change so the view can rebind the
     * basket and refresh; unsubscribed with the same tag in onDestroyView.
     */
    @Inject
    lateinit var specialOfferManager: BranchUseCase

    /**
     * Delivers branch data to the observer built in loadMenu; registrations under "MenuFragment"
     * are dropped in onDestroyView.
     */
    @Inject
    lateinit var branchUseCase: BranchLoader

    /**
     * Synced in onCreate and shared with MenuAdapter and the view; its change callback and
     * pendingIds drive refreshCategoriesWithFavorites.
     */
    @Inject
    lateinit var favoriteRepository: FavoritesSync

    /**
     * Holds the root view, cast in onViewCreated; it stays null outside the view lifecycle, so
     * late load callbacks leave the UI alone.
     */
    private var menuView: MenuView? = null

    private  var headerMenuView: HeaderMenuView? = null

    private var offerView: OfferView? = null

    /**
     * Main-looper handler used only to clear refreshing after a delay.
     */
    private val handler = Handler(Looper.getMainLooper())

    /**
     * Set for 300 ms after a bottom sheet opens, so repeated pulls or offer taps inside that
     * window are ignored.
     */
    private var refreshing = false

    private val hideRefreshRunnable = Runnable {
        refreshing = false
    }

    private lateinit var adapterListener: AdapterListener

    private lateinit var menuAdapter: MenuAdapter

    /**
     * Built on first use; filled in applyBranchData with the informing offers only.
     */
    private val specialOfferAdapter by lazy { SpecialOfferAdapter() }

    /** Для того, чтоб не показывать диалог снова и снова, если магазин закрыт и сейчас открыто меню */
    private  var closedDialogShown = false

    /**
     * True while a load runs with no categories yet; listener actions then show the updating
     * dialog instead of acting. Cleared on load success, load error and onStop.
     */
    private  var menuUpdating = false

    /**
     * The same list object is handed to setCategories and bindAdapter, and it is cleared and
     * refilled in place rather than reassigned.
     */
    private var categories: MutableList<CategoryFood> = arrayListOf()

    private var labels: MutableList<Label> = arrayListOf()

    /**
     * Rechecks each promo offer in the basket that has a code. A PromocodeNotFindException, or a
     * success with null data or an offer that is no longer visible, shows a message and removes
     * the offer from the basket; any other error is ignored. Offers without a code are skipped.
     */
    private fun checkPromoCodes() {
        basket.getPromoOffers(false).forEach { promo ->
            val promoCode = promo.promoCode ?: return@forEach
            norneNoController.executeDefaults(PromoOfferRequest(promoCode),
                CallbackObserver<GetPromoOfferResponse>().also { observer ->
                    observer.setErrorAction {
                        if (it !is PromocodeNotFindException) return@setErrorAction
                        context.showMessage(R.string.error_promo_was_changed_deleted) {}
                        basket.removeSpecialOffer(promo)
                    }
                    observer.setSuccessAction {
                        if (it.data == null || !promo.isItVisible()) {
                            context.showMessage(R.string.error_promo_was_changed_deleted) {}
                            basket.removeSpecialOffer(promo)
                        }
                    }
                })
        }
    }

    /**
     * The mode the branch uses (delivery for a district branch, pickup otherwise) decides whether
     * anything is shown: if it is open, the method returns. Example: district branch, delivery
     * closed, pickup open, pre-order enabled and not work-hours-only, so the pickup pre-order
     * dialog shows once. Every branch checks closedDialogShown, directly or through
     * showClosedMessage, so at most one closed-state dialog appears per fragment instance.
     */
    private fun checkShopStatusDialog() {
        val delivery = DeliveryCalculator.isDeliveryOpen()
        val pickup = DeliveryCalculator.isPickupOpen()
        if (LocationPrefs.isDistrictBranch) {
            if (delivery) {
                return
            }
        } else {
            if (pickup) {
                return
            }
        }

        // Pre-order counts as available only when its settings are enabled and isOnlyWork is
        // false; null settings go to isEnable and isOnlyWork as they are.
        var preOrderAvailable = false
        val settings = SettingsPreferences.regionalSettings
        val preOrder = settings?.preOrderSettings
        if (isEnable(preOrder) && !isOnlyWork(preOrder)) {
            preOrderAvailable = true
        }

        if (delivery && !pickup && preOrderAvailable) {
            if (closedDialogShown) {
                return
            }
            closedDialogShown = true
            showMessageDialog(R.string.dialog_close_and_enable_pre_order_delivery)
        } else if (delivery && !pickup && !preOrderAvailable) {
            showClosedMessage(R.string.error_shop_pickup_closed)
        } else if (!delivery && pickup && preOrderAvailable) {
            if (closedDialogShown) {
                return
            }
            closedDialogShown = true
            showMessageDialog(R.string.dialog_close_and_enable_pre_order_pickup)
        } else if (!delivery && pickup && !preOrderAvailable) {
            showClosedMessage(R.string.error_shop_delivery_closed)
        } else if (!delivery && !pickup && preOrderAvailable) {
            showClosedMessage(R.string.dialog_close_and_enable_pre_order)
        } else if (!delivery && !pickup && !preOrderAvailable) {
            showClosedMessage(R.string.error_shop_closed)
        } else {
            if (closedDialogShown) {
                return
            }
            closedDialogShown = true
            showDefaultDialog()
        }
    }

    /**
     * Signals refusal with null rather than false after showing the default dialog; callers test
     * for null.
     */
    private fun ensureOrderingAllowed(): Boolean? {
        if (!OrderAvailability.isOrderingAllowedDefault()) {
            showDefaultDialog()
            return null
        }
        return true
    }

    /**
     * Returns true after showing the dialog, so callers can return early in one line.
     */
    private fun showUpdatingMessageIfNeeded(): Boolean {
        if (menuUpdating) {
            showDialog(R.string.general_menu_updating) {}
            return true
        }
        return false
    }

    /**
     * Runs both after a load and in onViewCreated with data already held in BranchDataHolder. The
     * nested run blocks only group steps, which execute in order: lists and basket first, then the
     * view is filled and shown, then the bottom bar, then the notice, promo check and optional
     * prefill.
     */
    private fun applyBranchData(result: BranchDataResponse) {
        menuUpdating = false
        menuView?.hideLoading()
        categories.clear()
        val menuFood = result.menuFood
        if (menuFood != null) {
            categories.addAll(menuFood.categories)
        }
        basket.loadBranchData(context, result)
        run {
            menuView?.updateMenu()
            run {
                labels.clear()
                run {
                    val resultLabels = result.labels
                    if (resultLabels != null) {
                        labels.addAll(resultLabels)
                    }
                    menuView?.setLabels(labels)
                    menuView?.bindBasket(basket)
                    menuView?.setCategories(categories)
                    // Only informing offers go to the carousel; with no offers the null list is
                    // passed through.
                    val filtered = result.specialOffers?.filter { it.isInforming }
                    specialOfferAdapter.setItems(filtered)
                    menuView?.showContent()
                    run {
                        mainActivity?.updateBottomBar()
                        mainActivity?.hideProgress()
                        run {
                            showNoticeIfNeeded(result)
                            checkPromoCodes()
                            if (SettingsPreferences.isFillBasketEnabled) {
                                highlightFirstItems(result)
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Called after every basket change made from this screen.
     */
    private fun subscribeSpecialOffers() {
        specialOfferManager.subscribe("MenuFragment") {
            menuView?.bindBasket(basket)
            menuView?.refreshMenu()
        }
    }

    /**
     * A non-zero parameterCount is decremented, e.g. 2 becomes 1 and the basket is updated. At
     * zero, the chosen parameter's item is removed only when it has no modifiers; otherwise
     * nothing changes.
     */
    private fun decreaseFoodCount(food: Food?) {
        if (food == null) {
            return
        }
        val allowed = ensureOrderingAllowed()
        if (allowed != null) {
            if (food.parameterCount != 0) {
                FoodItemEvents.trackRemoveItemFromMenu()
                food.decParameterCount()
                basket.updateFood(food)
                subscribeSpecialOffers()
            } else {
                if (food.chosenParameter.modifiersCount == 0) {
                    FoodItemEvents.trackRemoveItemFromMenu()
                    basket.removeItem(food.chosenParameterId)
                    subscribeSpecialOffers()
                }
            }
        }
    }

    /**
     * Items whose chosen parameter has required modifiers open the details screen instead of being
     * added. Otherwise the add is tracked with the rounded cost and currency code, the count is
     * incremented and the basket updated.
     */
    private fun addFoodToCart(food: Food?) {
        if (food == null) {
            return
        }
        val allowed = ensureOrderingAllowed()
        if (allowed != null) {
            if (food.chosenParameter.isRequiredModifiers) {
                openFoodDetails(food)
            } else {
                FoodItemEvents.trackAddItemFromMenu(food.chosenParameter.cost.round(), LocationPrefs.currencyCode)
                food.incParameterCount()
                basket.updateFood(food)
                subscribeSpecialOffers()
            }
        }
    }

    /**
     * Pull-to-refresh opens the header view in a bottom sheet rather than reloading; the
     * refreshing gate blocks a second sheet for 300 ms.
     */
    private fun showHeaderHint() {
        if (refreshing) {
            return
        }
        val header = headerMenuView
        if (header != null) {
            showBottomDialog(header)
            refreshing = true
            handler.postDelayed(hideRefreshRunnable, 300L)
        }
    }

    fun scrollMenuToTop() {
        menuView?.scrollToTop()
    }

    /**
     * The notice appears once: the preference is cleared before showing it. A null or empty notice
     * leaves the preference set, so a later load can still show one.
     */
    private fun showNoticeIfNeeded(result: BranchDataResponse) {
        if (!SettingsPreferences.shouldShowNotice) {
            return
        }
        val notice = result.regionalSettings?.info?.notice
        if (notice.isNullOrEmpty()) {
            return
        }
        SettingsPreferences.setShouldShowNotice(false)
        showNotice(notice) {}
    }

    /**
     * One OfferView is created on first use and reused for every offer.
     */
    private fun showOfferDialog(offer: SpecialOffer) {
        if (refreshing) {
            return
        }
        if (offerView == null) {
            offerView = OfferView(context)
        }
        val view = offerView
        if (view != null) {
            view.setOffer(offer)
            showBottomDialog(view)
            refreshing = true
            handler.postDelayed(hideRefreshRunnable, 300L)
        }
    }

    /**
     * personalDataShown lives in the companion, so only the first call in the process can show the
     * dialog; it is set before the district-only and pickup-only check, so those modes never show
     * it later either.
     */
    private fun showDeliveryChoiceDialog() {
        if (personalDataShown) {
            return
        }
        personalDataShown = true
        if (LocationPrefs.isDistrictOnly || LocationPrefs.isPickupOnly) {
            return
        }
        context.showDialog(getString(R.string.pd_dialog_title), DeliveryMenuSetup)
    }

    /**
     * Shares closedDialogShown with checkShopStatusDialog, so only the first closed-state message
     * of this instance is shown.
     */
    private fun showClosedMessage(@StringRes messageRes: Int) {
        if (closedDialogShown) {
            return
        }
        closedDialogShown = true
        context.showErrorMessage(messageRes) {}
    }

    private fun openFoodDetails(food: Food) {
        router.navigate(NavigationScreens.foodDetails(food), false)
    }

    /**
     * Prefills only an empty basket: group 0 is collapsed and one unit each of the first two items
     * is added. getOrNull yields null when fewer items exist, and that null is passed to
     * updateFood. The highlight is switched on and then straight off.
     */
    private fun highlightFirstItems(result: BranchDataResponse) {
        if (basket.hasItems()) {
            return
        }
        menuAdapter.collapseAt(0, ExpandType.GRANDPARENT)
        val first = result.getItems()?.getOrNull(0)
        first?.incParameterCount()
        basket.updateFood(first)
        val second = result.getItems()?.getOrNull(1)
        second?.incParameterCount()
        basket.updateFood(second)
        menuView?.setHighlighted(true)
        menuView?.setHighlighted(false)
        subscribeSpecialOffers()
    }

    /**
     * Rebuilds categories from the held branch data with the pending favourite ids, then pushes
     * them to the view. Does nothing when no branch data is held; items and categories are
     * asserted non-null.
     */
    private fun refreshCategoriesWithFavorites() {
        val result = BranchDataHolder.branchData
        if (result != null) {
            val menuCreator: MenuAssembler = MenuAssembler()
            val refreshMenu = menuCreator.createMenu(result.getItems()!!, result.categories!!, favoriteRepository.pendingIds)
            categories.clear()
            categories.addAll(refreshMenu.categories)
            menuView?.updateCategories(categories, false)
        }
    }

    override fun injectDependencies(appComponent: AppComponent) {
        appComponent.inject(this)
    }

    /**
     * First back press clears an active highlight; otherwise, if any group is expanded, the list
     * scrolls to the top. Returns false so the caller handles back when neither applies.
     */
    override fun canGoBack(): Boolean {
        if (menuView?.isHighlighted() == true) {
            menuView?.setHighlighted(false)
            return true
        }
        if (menuAdapter.hasExpanded()) {
            menuView?.scrollToTop()
            return true
        }
        return false
    }

    /**
     * menuUpdating is set only when nothing is shown yet, so reloads over an existing menu don't
     * block taps. The activity progress indicator appears only for non-cache loads.
     */
    fun loadMenu(cache: Boolean) {
        menuUpdating = categories.isEmpty()
        menuView?.showLoading()
        if (!cache) {
            mainActivity?.setProgressVisible(true)
        }
        val observer = ErrorLoggingObserver<BranchDataResponse>()
        observer.setCacheFirst(cache)
        // Only NoInternetException stops the pull-refresh indicator; every error clears the
        // loading state and progress.
        observer.setErrorAction { throwable ->
            if (throwable is NoInternetException) {
                if (menuView?.isRefreshing()==true) {
                    menuView?.stopRefresh()
                }
            }
            menuUpdating = false
            menuView?.hideLoading()
            mainActivity?.hideProgress()
        }
        observer.setSuccessAction { result ->
            if (!MenuFragment.cacheLoaded) {
                MenuFragment.cacheLoaded = mainActivity?.applyCacheFlag(result.isCache) ?: true
            }
            applyBranchData(result)
            checkShopStatusDialog()
        }
        branchUseCase.loadBranch(observer, "MenuFragment", cache)
    }

    /**
     * The adapter is created once per fragment and survives view recreation; the listener must
     * exist before the adapter that takes it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        favoriteRepository.sync()
        adapterListener = AdapterListener()
        menuAdapter = MenuAdapter(adapterListener, favoriteRepository, basket)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_menu, container, false)
    }

    /**
     * Clears the view and drops the favourites callback and tagged registrations, so later
     * callbacks don't touch the destroyed view.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        menuView?.clear()
        menuView = null

        favoriteRepository.setChangeCallback(null)

        specialOfferManager.unsubscribe("MenuFragment")
        branchUseCase.removeBranch("MenuFragment")
    }

    override fun onResume() {
        super.onResume()
        mainActivity?.updateBottomBar()
    }

    /**
     * Reloads on every start, using the cache when the activity says so or when there is no
     * activity. headerMenuView is read here, after the view exists.
     */
    override fun onStart() {
        super.onStart()
        menuView?.setRefresh(false)
        loadMenu(mainActivity?.shouldLoadCache() ?: true)
        headerMenuView = menuView?.headerView
        menuView?.bindBasket(basket)
    }

    /**
     * Clears the updating flag so actions are not left blocked if the load never finishes.
     */
    override fun onStop() {
        super.onStop()
        menuUpdating = false
    }

    /**
     * The inflated root must be a MenuView, or the cast throws. Data already in BranchDataHolder
     * is applied at once, so the menu shows before onStart's load completes.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        favoriteRepository.setChangeCallback { refreshCategoriesWithFavorites() }

        setHasOptionsMenu(true)

        menuView = view as MenuView
        menuView?.toolbar?.let { configureToolbar(it) }
        menuView?.setOnRefreshListener { showHeaderHint() }
        menuView?.setAdapter(menuAdapter)
        menuView?.setOfferAdapter(specialOfferAdapter)
        specialOfferAdapter.setOnOfferSelected(::showOfferDialog)
        menuView?.setCategories(categories)
        menuView?.setLabels(labels)
        menuView?.bindAdapter(adapterListener, categories, favoriteRepository, basket)
        menuView?.setOnBasketClick { callbacks?.setCurrentItem(MenuTypeItem.BASKET) }
        menuView?.setOnErrorRetry {  loadMenu(false) }
        val result = BranchDataHolder.branchData
        if (result != null) {
            applyBranchData(result)
        }
        menuView?.notifyReady()
        showDeliveryChoiceDialog()
    }

    /**
     * State here is shared by all instances for the life of the process.
     */
    companion object {
        private var personalDataShown = false

        private var cacheLoaded = false

        fun create(): MenuFragment {
            return MenuFragment()
        }
    }

    /**
     * Resets the menu view and the activity's bottom bar together.
     */
    fun resetMenuView() {
        menuView?.reset()
        mainActivity?.resetBottomBar()
    }

    /**
     * Receives list actions. Each one except the macros tap is blocked while menuUpdating; the
     * favourite methods return false when blocked or when nothing changed.
     */
    private inner class AdapterListener : FoodItemView.Listener {
        /**
         * The categories are rebuilt only when the repository reports a removal.
         */
        override fun onFavoriteRemoved(id: Int): Boolean {
              if (showUpdatingMessageIfNeeded()) return false
            val removed = favoriteRepository.removeFavorite(id)
            if (removed) {
                FoodItemEvents.trackRemoveFromFavorite()
                refreshCategoriesWithFavorites()
            }
            return removed
        }

        /**
         * A null food is refused with false; a successful add is tracked with the chosen
         * parameter's cost before the categories are rebuilt.
         */
        override fun onFavoriteAdded(food: Food?): Boolean {
            if (showUpdatingMessageIfNeeded()) return false
            if (food != null) {
                val added  = favoriteRepository.addFavorite(food.id)
                if (added) {
                    FoodItemEvents.trackAddToFavorite(food.chosenParameter.cost)
                    refreshCategoriesWithFavorites()
                }
                return added
            }
            return false
        }

        /**
         * Opens the macros sheet for the given values; this action is not blocked during updates.
         */
        override fun onMacrosClick(macros: Macros) {
            val macrosView: HeaderMacrosView? = menuView?.showMacros(macros)
            if (macrosView != null) {
                this@MenuFragment.showBottomDialog(macrosView)
            }
        }

        override fun onFoodClick(food: Food?) {
            if (showUpdatingMessageIfNeeded()) return
            if (food == null) {
                return
            }
            openFoodDetails(food)
        }

        override fun onFoodDecrease(food: Food?) {
            if (showUpdatingMessageIfNeeded()) return
            decreaseFoodCount(food)
        }

        override fun onFoodIncrease(food: Food?) {
            if (showUpdatingMessageIfNeeded()) return
            addFoodToCart(food)
        }
    }

}
