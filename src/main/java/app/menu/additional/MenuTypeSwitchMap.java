/*
 * Only HEADER (1) and SOCIALS (2) get branch numbers; every other MenuTypeItem ordinal reads 0, a
 * value no listed constant uses.
 */
package app.menu.additional;

import com.norneno.data.dto.leftmenu.MenuTypeItem;

// Ordinal-to-branch table for a when-expression over MenuTypeItem.
public final class MenuTypeSwitchMap {
    public static final int[] $EnumSwitchMapping$0 = new int[MenuTypeItem.values().length];

    static {
        $EnumSwitchMapping$0[MenuTypeItem.HEADER.ordinal()] = 1;
        $EnumSwitchMapping$0[MenuTypeItem.SOCIALS.ordinal()] = 2;
    }
}
