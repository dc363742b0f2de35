/*
 * Holds two branch tables. In the one over AppearanceLook only BRIGHT maps to 1 and every other
 * look reads 0; the other is over ChatFragment.LoadType.
 */
package app.chat.fragment;

import com.norneno.presentation.utils.ColorUtils;

// Ordinal-to-branch tables for when-expressions over the appearance and load type enums.
public final class ThemeSwitchMap {
    public static final int[] $EnumSwitchMapping$0 = new int[ColorUtils.AppearanceLook.values().length];
    public static final int[] $EnumSwitchMapping$1;

    static {
        $EnumSwitchMapping$0[ColorUtils.AppearanceLook.BRIGHT.ordinal()] = 1;
        // Second table, indexed by ordinal: LOAD_PREV 1, LOAD_NEW 2, LOAD 3.
        $EnumSwitchMapping$1 = new int[ChatFragment.LoadType.values().length];
        $EnumSwitchMapping$1[ChatFragment.LoadType.LOAD_PREV.ordinal()] = 1;
        $EnumSwitchMapping$1[ChatFragment.LoadType.LOAD_NEW.ordinal()] = 2;
        $EnumSwitchMapping$1[ChatFragment.LoadType.LOAD.ordinal()] = 3;
    }
}
