/*
 * Declares one call that selects a menu type; levelUp defaults to false and keepInStack to true.
 */
package app.leftmenu

import com.norneno.data.dto.leftmenu.MenuTypeItem

interface LeftMenuNavigator {
    fun setCurrentItem(menuType: MenuTypeItem, levelUp: Boolean = false, keepInStack: Boolean = true)
}
