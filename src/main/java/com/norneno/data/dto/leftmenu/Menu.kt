package com.norneno.data.dto.leftmenu

import androidx.annotation.DrawableRes

/** Entries of the side/bottom menu: the screens it opens, plus the header, the social links and the phone row. */
enum class MenuTypeItem {
    HEADER, SOCIALS, MENU, BASKET, ORDER_HISTORY, REVIEWS, PHONE,
    ABOUT, CHAT, ADDRESSES, BONUSES, VACANCIES, NOTIFICATIONS, AUTH,
}

open class MenuItem(
    val type: MenuTypeItem,
    val title: String?,
    @DrawableRes val iconResId: Int,
    val bold: Boolean = false,
)

/** The basket entry, with the basket's sum. */
class LeftMenuBasketItem(title: String?, @DrawableRes iconResId: Int, val cost: Double, bold: Boolean = false) :
    MenuItem(MenuTypeItem.BASKET, title, iconResId, bold)
