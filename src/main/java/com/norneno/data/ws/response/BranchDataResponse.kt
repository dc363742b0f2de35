package com.norneno.data.ws.response

import com.google.gson.annotations.SerializedName
import com.norneno.data.dto.foods.CategoryFood
import com.norneno.data.dto.foods.CategoryModifiers
import com.norneno.data.dto.foods.Food
import com.norneno.data.dto.foods.Label
import com.norneno.data.dto.foods.MenuFood
import com.norneno.data.dto.settings.RegionalSettings
import com.norneno.data.dto.specialOffers.SpecialOffer

/** The branch: its categories, items, labels, modifier groups, offers and the settings of its region. */
class BranchDataResponse : BaseResponse<BranchDataResponse.Data>() {
    /** The menu built on the device from the categories and items. */
    @Transient
    var menuFood: MenuFood? = null

    val categories: MutableList<CategoryFood>?
        get() = data?.categoryFoods

    val labels: List<Label>?
        get() = data?.labels

    val modifiers: List<CategoryModifiers>?
        get() = data?.modifiers

    val specialOffers: List<SpecialOffer>?
        get() = data?.specialOffers

    val regionalSettings: RegionalSettings?
        get() = data?.regionalSettings

    /** The items; [ignoreMixed] leaves out those not published in the menu (such as gifts of offers). */
    fun getItems(ignoreMixed: Boolean = true): List<Food>? =
        data?.items?.filter { !ignoreMixed || it.isPublished }

    data class Data(
        @SerializedName("categories") val categoryFoods: MutableList<CategoryFood>? = null,
        val items: List<Food>? = null,
        val labels: List<Label>? = null,
        val modifiers: List<CategoryModifiers>? = null,
        @SerializedName("special_offers") val specialOffers: List<SpecialOffer>? = null,
        @SerializedName("regional_settings") val regionalSettings: RegionalSettings? = null,
    )
}
