/*
 * Loads branch data and prepares it in place: foods get positional indices, labels and modifiers
 * are linked onto each food, and regional settings go to SettingsPreferences. Error responses come
 * back untouched. A fresh response is prepared itself, gets Google Pay moved to the front of its
 * payments and has its special offers passed to BranchLoader. A cached response instead
 * re-prepares the data held by BranchDataHolder, and the cached response itself is what is
 * returned.
 */
package com.norneno.domain.command

import android.util.SparseArray
import com.norneno.data.dto.foods.Food
import com.norneno.data.dto.foods.Label
import com.norneno.data.ws.response.BranchDataResponse
import com.norneno.domain.actions.BranchLoader
import com.norneno.domain.branch.BranchDataHolder
import com.norneno.domain.cart.ModifierLinker
import com.norneno.domain.exception.EmptyFoodException
import app.prefs.SettingsPreferences

class BranchDataCommand : ApiRequest<BranchDataResponse>(BranchDataResponse::class.java) {

  override fun execute(): BranchDataResponse {
    val response: BranchDataResponse = getApi().getBranchData(cacheTimestamp).execute().body()!!
    if (response.isError) {
      return response
    }
    if (response.isCache) {
      // A cached response only re-prepares the branch data already held
      BranchDataHolder.getBranchData()?.let { prepareData(it) }
    } else {
      prepareData(response)
      moveGooglePayFirst(response)
      response.specialOffers.apply {
        BranchLoader.updateSpecialOffers(response, this)
      }
    }

    return response
  }

  private fun prepareData(response: BranchDataResponse) {
    response.data?.let { data ->
      data.categoryFoods?.let {
        for (i in 0 until it.size) {
          it[i].index = i
        }
      }
    }

    // Only a null item list raises EmptyFoodException; an empty list passes and indexes nothing.
    val foods = response.getItems() ?: throw EmptyFoodException()
    for (i in 0 until foods.size) {
      foods[i].index = i
    }

    linkLabels(response.labels, foods)
    ModifierLinker().linkAllFoods(foods, response.modifiers)

    SettingsPreferences.regionalSettings = response.regionalSettings
  }

  // Puts the Google Pay method at the head of the payment list
  private fun moveGooglePayFirst(response: BranchDataResponse) {
    val payments = response.regionalSettings?.payments?.toMutableList() ?: return
    if (!payments.any { it.isGooglePay }) return

    payments.firstOrNull { it.isGooglePay }?.let { googlePay ->
      payments.removeAll { it.isGooglePay }
      payments.add(0, googlePay)
      response.regionalSettings?.payments = payments
    }
  }

  private fun linkLabels(labels: List<Label>?, foods: List<Food>) {
    // With null labels the foods keep the labels they already had, since nothing is cleared.
    if (labels != null) {
      val map = SparseArray<Label>()
      for (label in labels) {
        map.put(label.id, label)
      }
      for (food in foods) {
        food.labels.clear()
        val labelsId = food.labelsId
        if (labelsId != null) {
          for (labelId in labelsId) {
            // Ids with no matching label are skipped, so labelsId [3, 7] against labels 3 and 5
            // yields only label 3.
            val label = map[labelId]
            if (label != null) {
              food.labels.add(label)
            }
          }
        }
      }
    }
  }

  override fun cacheKey(): String? = "getBranchId_${getBranchId()}_${getCityId()}"

}
