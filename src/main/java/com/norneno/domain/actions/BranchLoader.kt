/*
 * Loads one branch's data through the controller, then runs two offer loads one after the other,
 * builds the menu and passes the result to the caller's observer. Callers wait in a map keyed by
 * branch key. The inner observer looks its caller up again when the request finishes, so if
 * removeBranch runs first, nobody gets the result. The companion functions match offer item ids
 * and category ids against a branch response and write the matches into the offers in place. An
 * error removes the caller from the map, while a success leaves it there.
 */
package com.norneno.domain.actions

import com.norneno.data.dto.cart.CartItem
import com.norneno.data.dto.foods.Food
import com.norneno.data.dto.foods.FoodParameter
import com.norneno.data.dto.specialOffers.SpecialOffer
import com.norneno.data.ws.response.BranchDataResponse
import com.norneno.domain.Basket
import com.norneno.domain.bonuscalc.BranchUseCase
import com.norneno.domain.branch.BranchDataHolder
import com.norneno.domain.cart.CartItemValidator
import com.norneno.domain.command.BranchDataCommand
import com.norneno.domain.controller.NorneNoController
import com.norneno.domain.favorites.sync.FavoritesSync
import com.norneno.domain.observer.ErrorLoggingObserver
import app.ui.screens.leftmenu.mappers.food.MenuFoodMapper

/**
 * Загрузчик данных филиала: выполняет запрос через [NorneNoController], затем подгружает
 * акции через [BranchUseCase] и строит меню перед передачей данных наверх.
 */
class BranchLoader(
    private val norneNoController: NorneNoController,
    private val specialOfferManager: BranchUseCase,
    private val basket: Basket,
    private val favoriteRepository: FavoritesSync
) {

    companion object {
        /**
         * Scans the items with ignoreMixed = false and returns the first food whose parameters
         * contain paramId, paired with that parameter. It returns null when the items list is null
         * or nothing matches.
         */
        private fun findFoodByParameter(paramId: Int, branchData: BranchDataResponse): Pair<Food, FoodParameter>? {
            val items = branchData.getItems(ignoreMixed = false) ?: return null
            for (food in items) {
                val param = food.parameters?.find { it.parameterId == paramId }
                if (param != null) {
                    return food to param
                }
            }
            return null
        }

        /**
         * Makes one CartItem per parameter id that can be found, flagged as free and tagged with
         * the offer id. Ids that are not found are skipped, so ids [5, 9] where only 9 exists give
         * one item.
         */
        private fun buildFreeItems(
            itemIds: List<Int>,
            offer: SpecialOffer,
            branchData: BranchDataResponse
        ): List<CartItem> = buildList {
            for (paramId in itemIds) {
                findFoodByParameter(paramId, branchData)?.let { (food, param) ->
                    CartItem(food, param).apply {
                        isFreeItem = true
                        offerId = offer.id
                    }.also { add(it) }
                }
            }
        }

        /**
         * Заполняет акции данными филиала [branchData]: подставляет в `itemsCart` объекты
         * [CartItem], а в `categoriesFood` — категории, на которые распространяется
         * условие/действие.
         */
        fun applyOffers(branchData: BranchDataResponse, offers: List<SpecialOffer>?) {
            // A null or empty offers list does nothing. Each field is assigned only when its
            // source list is non-empty, so an empty list leaves any earlier itemsCart or
            // categoriesFood as it was.
            offers
                ?.takeIf { it.isNotEmpty() }
                ?.forEach { offer ->
                    offer.ids?.action?.let { action ->
                        action.items?.takeIf { it.isNotEmpty() }?.let { free ->
                            action.itemsCart = buildFreeItems(free, offer, branchData)
                        }
                        // Each id is converted with toInt and matched to the first category with
                        // that id. Unknown ids, or null branch categories, are dropped by
                        // mapNotNull.
                        action.categories?.takeIf { it.isNotEmpty() }?.let { categoryIds ->
                            action.categoriesFood = categoryIds.mapNotNull { id ->
                                branchData.categories
                                    ?.firstOrNull { category -> category.id == id.toInt() }
                            }
                        }
                    }
                    // The condition is filled the same way as the action, including the free flag
                    // that buildFreeItems sets on its items.
                    offer.ids?.condition?.let { condition ->
                        condition.items?.takeIf { it.isNotEmpty() }?.let { fromCondition ->
                            condition.itemsCart = buildFreeItems(fromCondition, offer, branchData)
                        }
                        condition.categories?.takeIf { it.isNotEmpty() }?.let { categoryIds ->
                            condition.categoriesFood = categoryIds.mapNotNull { id ->
                                branchData.categories
                                    ?.firstOrNull { category -> category.id == id.toInt() }
                            }
                        }
                    }
                }
        }

        /**
         * This and addOffers below both just delegate to applyOffers.
         */
        fun updateSpecialOffers(branchData: BranchDataResponse, offers: List<SpecialOffer>?) = applyOffers(branchData, offers)

        fun addOffers(branchData: BranchDataResponse, offers: List<SpecialOffer>?) = applyOffers(branchData, offers)
    }

    /**
     * Branch key to the observer waiting for it. A second loadBranch with the same key replaces
     * the first observer, which then hears nothing.
     */
    private val branchCallbacks = mutableMapOf<String, ErrorLoggingObserver<BranchDataResponse>>()

    /**
     * Удалить информацию о филиале
     */
    fun removeBranch(key: String) {
        // With the entry gone, a pending load for this key ends without calling anyone, because
        // both inner callbacks read the map by key.
        branchCallbacks.remove(key)
        specialOfferManager.clearOffers(key)
    }

    /**
     * Загрузить данные филиала.
     */
    fun loadBranch(
        callback: ErrorLoggingObserver<BranchDataResponse>,
        key: String,
        force: Boolean = true
    ) {
        val command = BranchDataCommand()
        // Only the observer found in the map when the request ends hides this loader.
        callback.loader?.show()

        val observer = ErrorLoggingObserver<BranchDataResponse>().apply {
            // The same force value goes to both cacheFirst and the flag passed to executeBase.
            cacheFirst = force
            errorAction = { error ->
                val cb = branchCallbacks.remove(key)
                cb?.onError(error)
                cb?.loader?.hide()
            }
            // The result is stored in BranchUseCase and BranchDataHolder before any offers load.
            // The loadOffersFor call runs inside the loadOffers callback, so it starts only after
            // the first load reports back, and both callbacks ignore their arguments.
            successAction = { result ->

                BranchUseCase.store(result)

                BranchDataHolder.setBranchData(result)

                // сначала загружаем акции филиала, затем акции для полученных данных
                specialOfferManager.loadOffers(key) { _ ->
                    specialOfferManager.loadOffersFor(result) { _ ->
                        val cb = branchCallbacks[key]
                        if (cb != null) {
                            // The menu is mapped with the favorites' pending ids, and basket items
                            // are then checked against its categories.
                            val menu = MenuFoodMapper.map(result, favoriteRepository.pendingIds)
                            CartItemValidator.filterCartItems(menu.categories, basket.getItems())

                            // The menu is attached before onSuccess so the caller receives it with
                            // the data.
                            result.menuFood = menu
                            cb.onSuccess(result)
                            cb.loader?.hide()
                        }
                    }
                }
            }
        }

        // The caller is registered before executeBase, so a callback that fires right away can
        // already find it.
        branchCallbacks[key] = callback

        norneNoController.executeBase(command, observer, force)
    }

}
