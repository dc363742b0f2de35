/*
 * Shows the modifier editor for one dish, opened either from a menu dish or from an existing cart
 * line. On view creation the dish is resolved, each parameter's modifier groups are copied into a
 * per-parameter working map, and the adapter, buttons and price are wired to that map. Adapter and
 * modifier callbacks change the working lists and then refresh the price and the list. Only a
 * confirm button writes the working list back onto the dish, after the ordering check and the
 * limit validation pass, and then adds the dish to the basket or updates the cart line.
 */
package app.menu.modifiers

import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import app.analytics.events.FoodItemEvents
import app.binding.ModifiersBinding
import app.core.utils.router
import app.data.mapping.getModifierTitle
import app.data.mapping.setVisible
import app.data.mapping.showBottomDialog
import app.data.mapping.showErrorDialog
import app.data.mapping.showOrderingUnavailable
import app.prefs.SettingsPreferences
import app.ui.dialog.addOkButton
import app.base.screen.BaseFragment
import app.category.modifier.ModifiersAdapter
import app.category.macros.MacrosCalculator
import com.norneno.data.dto.cart.CartItem
import com.norneno.data.dto.foods.CategoryModifiers
import com.norneno.data.dto.foods.Food
import com.norneno.data.dto.foods.Macros
import com.norneno.data.dto.foods.Modifier
import com.norneno.domain.bonuscalc.ModifierLimits
import com.norneno.domain.bonuscalc.OrderAvailability
import com.norneno.domain.cart.CartOrderRestorer
import com.norneno.domain.cart.ModifierLinker
import com.norneno.domain.branch.BranchDataHolder
import com.norneno.domain.di.AppComponent
import com.norneno.presentation.feature.menu.view.FoodItemView
import com.norneno.presentation.feature.modifiers.view.HeaderMacrosView
import com.norneno.presentation.feature.modifiers.view.ModifierItemView
import com.norneno.presentation.utils.animator.ListItemAnimator
import ru.NorneNo.MskNakrytPolyanu.R

class ModifiersFragment : BaseFragment() {

    /**
     * Set in onCreateView and cleared in onDestroyView, so view access through getBinding is valid
     * only between those two calls.
     */
    private var binding: ModifiersBinding? = null
    private var food: Food? = null
    private var adapter: ModifiersAdapter? = null

    /**
     * Keyed by parameterId, these are the working modifier lists for each parameter. They stay
     * separate from the dish until a confirm button assigns the list for the chosen parameter.
     */
    private val modifiersByParameter = mutableMapOf<Int, List<CategoryModifiers>>()
    /**
     * Decides which confirm button is shown and is passed to the adapter.
     */
    private var fromCart = false


    /**
     * Создание фрагмента для блюда или позиции корзины
     */
    companion object Factory {
        /**
         * The dish and cart-item factories use different argument keys, and onViewCreated tries
         * the dish key first.
         */
        fun createForFood(food: Food): ModifiersFragment {
            return ModifiersFragment().apply {
                arguments = Bundle().apply { putParcelable("EXTRA_FOOD", food) }
            }
        }

        fun createForCartItem(cartItem: CartItem): ModifiersFragment {
            return ModifiersFragment().apply {
                arguments = Bundle().apply { putSerializable("EXTRA_CART_ITEM", cartItem) }
            }
        }
    }

    /**
     * Throws if called before onCreateView or after onDestroyView, because binding is null then.
     */
    private fun getBinding(): ModifiersBinding = binding!!

    /**
     * Блюдо, переданное в аргументах фрагмента
     */
    private fun getFoodArgument(): Food? = arguments?.getParcelable("EXTRA_FOOD")

    /**
     * Необходимая логика при присутствии в навигации корзины
     * Указание источника модификаторов
     */
    private fun buildFoodFromCart(): Food? {
        // Rebuilds a dish from the cart line passed in the arguments, using the current branch
        // data.
        val branchDataResponse = BranchDataHolder.getBranchData()
        @Suppress("DEPRECATION")
        val cartItem = arguments?.getSerializable("EXTRA_CART_ITEM") as? CartItem

        return CartOrderRestorer
            .findFoodForItem(cartItem, branchDataResponse)?.apply {
                // Copies the cart line's chosen parameter onto the rebuilt dish, so the editor
                // opens on the variant already in the cart.
                cartItem?.chosenParameter?.let { chosenParameter = it }
                fromCart = true
                val linker = ModifierLinker()
                // Modifier groups are linked only when branch data has a modifier list. indexById
                // supplies the lookup the linker uses.
                branchDataResponse?.modifiers?.let { modifiers ->
                    linker.linkModifierGroups(
                        food = this,
                        branchModifiers = modifiers,
                        categoriesModifiers = linker.indexById(modifiers)
                    )
                }
            }
    }

    /**
     * Does nothing when no dish was resolved.
     */
    private fun setupViews() {
        val food = food ?: return
        val informing = food.isOnlyInforming

        getBinding().toolbar.title = getModifierTitle(SettingsPreferences.getActivityField())
        getBinding().toolbar.setNavigationClickListener {
            router.navigateBack()
        }
        adapter = ModifiersAdapter(food, ModifierListener(), { type ->
            when (type) {
                // FAVOURITE opens the macros sheet for the chosen parameter. COUNTER reprices and
                // redraws the list with its header.
                FoodItemView.ViewIcon.FAVOURITE -> {
                    showMacros(food.chosenParameter)
                }
                FoodItemView.ViewIcon.COUNTER -> {
                    updatePrice()
                    updateAdapter(true)
                }
                else -> {
                }
            }
        }, {
            updateAdapter(false)
        }, fromCart)
        // The adapter is filled with the current working list before it is attached to the
        // recycler.
        updateAdapter(false)
        getBinding().modifierRecycler.adapter = adapter
        getBinding().modifierRecycler.layoutManager = LinearLayoutManager(context)
        getBinding().modifierRecycler.smoothScrollToPosition(0)
        getBinding().modifierRecycler.itemAnimator = ListItemAnimator()
        // In cart mode only the cart-update button can appear. Dishes marked isOnlyInforming hide
        // both buttons.
        if (fromCart) {
            getBinding().modifierButton.setVisible(false)
            getBinding().modifierButtonForBasket.setVisible(!informing)
            getBinding().modifierButtonForBasket.text = getString(R.string.modifier_add_basket_item)
        } else {
            getBinding().modifierButton.setVisible(!informing)
            getBinding().modifierButtonForBasket.setVisible(false)
        }
        getBinding().modifierButtonForBasket.setOnClickListener {
            if (!OrderAvailability.isOrderingAllowed()) {
                showOrderingUnavailable()
                return@setOnClickListener
            }
            // Nothing happens if no working list exists for the chosen parameter.
            val modifiers = modifiersByParameter[food.chosenParameterId] ?: return@setOnClickListener
            val errorMessage = ModifierLimits.validate(modifiers)
            if (errorMessage != null) {
                showErrorDialog(errorMessage) {
                    addOkButton {}
                }
                return@setOnClickListener
            }
            food.chosenParameter.categoryModifiers = modifiers
            // Copies the counter value into parameterCount before the dish is stored.
            food.parameterCount = food.modifierCount

            // The cart line is read again from the arguments, refreshed with the edited dish and
            // passed to basket.updateCartItem.
            arguments?.getSerializable("EXTRA_CART_ITEM")?.let {
                (it as CartItem).refresh(food, food.chosenParameter)
                basket.updateCartItem(it)
            }

            router.navigateBack()
        }
        // Runs the same availability and limit checks as the cart button, then adds the dish as a
        // new basket entry.
        getBinding().modifierButton.setOnClickListener {
            if (!OrderAvailability.isOrderingAllowed()) {
                showOrderingUnavailable()
                return@setOnClickListener
            }
            val modifiers = modifiersByParameter[food.chosenParameterId] ?: return@setOnClickListener
            val errorMessage = ModifierLimits.validate(modifiers)
            if (errorMessage != null) {
                showErrorDialog(errorMessage) {
                    addOkButton {}
                }
                return@setOnClickListener
            }
            food.chosenParameter.categoryModifiers = modifiers
            food.parameterCount = food.modifierCount
            basket.addFood(food, true)
            router.navigateBack()
        }
    }

    /**
     * Both a parameter and a modifier are passed here as Macros, so one sheet shows nutrition for
     * either.
     */
    private fun showMacros(macros: Macros) {
        val view = HeaderMacrosView.create(context)
        view.bind(macros, true)
        showBottomDialog(view)
    }

    private fun updatePrice() {
        val food = food ?: return
        // A missing entry counts as no modifiers, so the price comes only from the dish.
        val modifiers = modifiersByParameter[food.chosenParameterId] ?: listOf()
        val price = MacrosCalculator.calculatePrice(food, modifiers)
        getBinding().modifierButton.setPrice(price)
    }

    private fun updateAdapter(updateHeader: Boolean) {
        val food = food ?: return
        val modifiers = modifiersByParameter[food.chosenParameterId] ?: listOf()
        // The dish is set before the modifiers, so the adapter refreshes against the current
        // chosen parameter.
        adapter?.setFood(food)
        adapter?.updateModifiers(modifiers, updateHeader)
    }

    override fun injectDependencies(appComponent: AppComponent) = appComponent.inject(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        binding = ModifiersBinding.inflate(inflater, container, false)
        return getBinding().root
    }

    /**
     * Redraws the list, including its header, after a configuration change.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        updateAdapter(true)
    }

    override fun onDestroy() {
        super.onDestroy()
        binding = null
    }

    /**
     * Drops all per-view state. onViewCreated rebuilds it from the arguments.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
        food = null
        adapter = null
        modifiersByParameter.clear()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The dish argument wins over the cart line. If neither resolves, the screen stays
        // unconfigured.
        val food = getFoodArgument() ?: buildFoodFromCart() ?: return
        // Each parameter's modifiers are cleared before the working copies are taken, so the
        // copies start from the cleared state.
        food.parameters?.forEach {
            it.clearModifiers()
        }
        this.food = food
        // The quantity counter restarts at 1 whenever the view is created.
        food.modifierCount = 1
        modifiersByParameter.clear()
        food.parameters?.forEach { parameter ->
            val value = parameter.categoryModifiers?.map { it.clone() }?.toList() ?: listOf()
            modifiersByParameter[parameter.parameterId] = value
        }
        // Turns limit enforcement on for this screen's checks.
        ModifierLimits.setIgnoreLimits(false)
        setupViews()
        updatePrice()
    }

    inner class ModifierListener : ModifierItemView.ModifierChangeListener {

        override fun onModifierSelected(modifier: Modifier) {
            showMacros(modifier)
        }

        override fun onModifierChosen(
            group: CategoryModifiers, modifier: Modifier, handler: () -> Unit
        ) {
            // A non-null result is an error message to show. The handler is passed along
            // unchanged.
            val errorMessage = ModifierLimits.checkSelection(group, modifier, handler)
            if (errorMessage != null) {
                this@ModifiersFragment.showErrorDialog(errorMessage) {
                    addOkButton {}
                }
            } else {
                FoodItemEvents.trackAddModifiers()
            }
            // Price and list are refreshed even when the selection was rejected.
            updatePrice()
            updateAdapter(false)
        }

        override fun onModifierCountChanged(modifier: Modifier, handler: () -> Unit) {
            // With a count of 0, neither the removal event nor changeCount runs, but the price and
            // list still refresh.
            modifier.count.takeIf { count -> count != 0 }?.let {
                FoodItemEvents.trackRemoveModifiers()
                ModifierLimits.changeCount(modifier, handler)
            }
            updatePrice()
            updateAdapter(false)
        }
    }
}
