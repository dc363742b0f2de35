package com.norneno.domain.bonuscalc

import android.content.Context
import app.data.mapping.getMainTitle
import app.data.mapping.getMenuIcon
import app.data.mapping.getStringRes
import app.prefs.SettingsPreferences
import com.norneno.data.dto.leftmenu.MenuItem
import com.norneno.data.dto.leftmenu.MenuTypeItem
import ru.NorneNo.MskNakrytPolyanu.R

/** Entries of the side menu, between the header and the social links. */
object MenuItemsProvider {

    /** With [additional], the entries of the "More" screen: without the menu and the basket of the bottom bar. */
    fun getItems(context: Context?, additional: Boolean): List<MenuItem> {
        val activityField = SettingsPreferences.getActivityField()
        val types = MenuTypeItem.values().filter { it != MenuTypeItem.HEADER && it != MenuTypeItem.SOCIALS }
            .filter { !additional || it != MenuTypeItem.MENU && it != MenuTypeItem.BASKET }
        return listOf(MenuItem(MenuTypeItem.HEADER, null, 0)) +
            types.map { type ->
                when (type) {
                    MenuTypeItem.MENU -> MenuItem(type, getStringRes(activityField.getMainTitle()), activityField.getMenuIcon(false))
                    else -> MenuItem(type, getStringRes(titleOf(type)), iconOf(type))
                }
            } +
            MenuItem(MenuTypeItem.SOCIALS, null, 0)
    }

    private fun titleOf(type: MenuTypeItem): Int = when (type) {
        MenuTypeItem.BASKET -> R.string.menu_item_basket
        MenuTypeItem.ORDER_HISTORY -> R.string.menu_item_order_history
        MenuTypeItem.REVIEWS -> R.string.menu_item_reviews
        MenuTypeItem.PHONE -> R.string.menu_item_phone
        MenuTypeItem.ABOUT -> R.string.menu_item_about
        MenuTypeItem.CHAT -> R.string.menu_item_chat
        MenuTypeItem.ADDRESSES -> R.string.menu_item_addresses
        MenuTypeItem.BONUSES -> R.string.menu_item_bonuses
        MenuTypeItem.VACANCIES -> R.string.menu_item_vacancies
        MenuTypeItem.NOTIFICATIONS -> R.string.menu_item_notifications
        else -> R.string.menu_item_auth
    }

    private fun iconOf(type: MenuTypeItem): Int = when (type) {
        MenuTypeItem.BASKET -> R.drawable.ic_wallet
        MenuTypeItem.ORDER_HISTORY -> R.drawable.ic_calendar
        MenuTypeItem.REVIEWS -> R.drawable.ic_postcard
        MenuTypeItem.PHONE -> R.drawable.ic_telephone
        MenuTypeItem.ABOUT -> R.drawable.ic_identification
        MenuTypeItem.CHAT -> R.drawable.ic_comment
        MenuTypeItem.ADDRESSES -> R.drawable.ic_mappin
        MenuTypeItem.BONUSES -> R.drawable.ic_bonuses
        MenuTypeItem.VACANCIES -> R.drawable.ic_vacancy_title
        MenuTypeItem.NOTIFICATIONS -> R.drawable.ic_push_notification
        else -> R.drawable.ic_name
    }
}
