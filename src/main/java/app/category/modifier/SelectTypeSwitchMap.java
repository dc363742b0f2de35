/*
 * Maps each SelectType ordinal to a branch number: ALL_ONE 1, ONE_ONE 2, ALL_UNLIMITED 3,
 * ONE_UNLIMITED 4; others read 0.
 */
package app.category.modifier;

import com.norneno.data.dto.foods.SelectType;

// Ordinal-to-branch table for a when-expression over SelectType.
public final class SelectTypeSwitchMap {
    /**
     * Sized from values().length so every ordinal indexes in range.
     */
    public static final int[] $EnumSwitchMapping$0 = new int[SelectType.values().length];

    static {
        $EnumSwitchMapping$0[SelectType.ALL_ONE.ordinal()] = 1;
        $EnumSwitchMapping$0[SelectType.ONE_ONE.ordinal()] = 2;
        $EnumSwitchMapping$0[SelectType.ALL_UNLIMITED.ordinal()] = 3;
        $EnumSwitchMapping$0[SelectType.ONE_UNLIMITED.ordinal()] = 4;
    }
}
