package com.norneno.presentation.feature.menu.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.data.mapping.setVisible
import app.menu.adapter.MenuAdapter
import app.menu.offer.adapter.SpecialOfferAdapter
import com.norneno.data.dto.foods.CategoryFood
import com.norneno.data.dto.foods.Label
import com.norneno.data.dto.foods.Macros
import com.norneno.domain.Basket
import com.norneno.domain.favorites.sync.FavoritesSync
import com.norneno.presentation.base.view.PrimaryButtonView
import com.norneno.presentation.base.view.ProgressView
import com.norneno.presentation.base.view.toolbar.FSToolbar
import com.norneno.presentation.feature.modifiers.view.HeaderMacrosView
import ru.NorneNo.MskNakrytPolyanu.R

/**
 * The menu screen (layout fragment_menu): a toolbar, the offers, the categories with their items (the menu
 * adapter), pull to refresh, a loading and an error state, and a basket button with the basket's sum.
 */
class MenuView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    val toolbar = FSToolbar(context)
    val headerView = HeaderMenuView(context)
    private val offers = RecyclerView(context).apply { layoutManager = LinearLayoutManager(context, HORIZONTAL, false) }
    private val list = RecyclerView(context).apply { layoutManager = LinearLayoutManager(context) }
    private val refresh = SwipeRefreshLayout(context).apply { addView(list) }
    private val progress = ProgressView(context).apply { visibility = View.GONE }
    private val errorView = TextView(context).apply { setText(R.string.error_loading) }
    private val retryButton = PrimaryButtonView(context).apply { setText(R.string.general_repeat) }
    private val basketButton = BasketButtonView(context)
    private var adapter: MenuAdapter? = null
    private var categories: List<CategoryFood> = emptyList()
    private var highlighted = false

    init {
        orientation = VERTICAL
        listOf(toolbar, offers, progress, errorView, retryButton).forEach { addView(it) }
        addView(refresh, LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f))
        addView(basketButton)
        showError(false)
    }

    fun setAdapter(adapter: MenuAdapter) {
        this.adapter = adapter
        list.adapter = adapter
    }

    fun setOfferAdapter(adapter: SpecialOfferAdapter) {
        offers.adapter = adapter
    }

    fun bindAdapter(listener: FoodItemView.Listener, categories: List<CategoryFood>, favorites: FavoritesSync, basket: Basket) {
        setCategories(categories)
        bindBasket(basket)
    }

    fun setCategories(categories: List<CategoryFood>) {
        this.categories = categories
        adapter?.setItems(categories)
    }

    fun updateCategories(categories: List<CategoryFood>, scrollToTop: Boolean) {
        setCategories(categories)
        if (scrollToTop) scrollToTop()
    }

    fun updateMenu() = setCategories(categories)

    fun refreshMenu() {
        adapter?.notifyDataSetChanged()
    }

    fun setLabels(labels: List<Label>) {
        headerView.setLabels(labels)
    }

    fun bindBasket(basket: Basket) {
        basketButton.setPrice(basket.sum)
        basketButton.setVisible(basket.sum > 0)
    }

    fun setOnBasketClick(action: () -> Unit) = basketButton.setOnClickListener { action() }

    fun showLoading() {
        showError(false)
        if (!refresh.isRefreshing && categories.isEmpty()) progress.visibility = View.VISIBLE
    }

    /** Loading ended: with nothing to show the error state stays. */
    fun hideLoading() {
        progress.visibility = View.GONE
        refresh.isRefreshing = false
        showError(categories.isEmpty())
    }

    fun showContent() {
        showError(false)
        refresh.setVisible(true)
    }

    private fun showError(error: Boolean) {
        errorView.setVisible(error)
        retryButton.setVisible(error)
    }

    fun isRefreshing() = refresh.isRefreshing

    fun stopRefresh() = setRefresh(false)

    fun setRefresh(refreshing: Boolean) {
        refresh.isRefreshing = refreshing
    }

    private var reload: () -> Unit = {}

    /** A pull shows [action] (the menu's hint) and loads the menu again, as the retry button does. */
    fun setOnRefreshListener(action: () -> Unit) = refresh.setOnRefreshListener { action(); reload() }

    fun setOnErrorRetry(action: () -> Unit) {
        reload = action
        retryButton.setOnClickListener { action() }
    }

    /** The screen is set up: the list shows what it has. */
    fun notifyReady() {
        refresh.setVisible(true)
    }

    fun clear() {
        list.adapter = null
        offers.adapter = null
    }

    fun reset() {
        setHighlighted(false)
        scrollToTop()
    }

    fun scrollToTop() = list.scrollToPosition(0)

    /** Highlights the basket button (after items were put in it for the client). */
    fun setHighlighted(highlighted: Boolean) {
        this.highlighted = highlighted
        basketButton.isSelected = highlighted
    }

    fun isHighlighted() = highlighted

    fun showMacros(macros: Macros): HeaderMacrosView? = HeaderMacrosView.create(context).apply { bind(macros, true) }
}
