/*
 * Numbers LocationViewState values for branching: FIRST_START 1, CHANGED_COUNTY 2, CHANGED_CITY 3,
 * CHANGED_NOTHING 4.
 */
package app.locations.ui;

import com.norneno.data.dto.locations.LocationViewState;

// Ordinal-to-branch table for a when-expression over LocationViewState.
public final class LocationStateSwitchMap {
    /**
     * The array length follows the enum, so an unlisted constant still indexes within bounds and
     * reads 0.
     */
    public static final int[] $EnumSwitchMapping$0 = new int[LocationViewState.values().length];

    static {
        $EnumSwitchMapping$0[LocationViewState.FIRST_START.ordinal()] = 1;
        $EnumSwitchMapping$0[LocationViewState.CHANGED_COUNTY.ordinal()] = 2;
        $EnumSwitchMapping$0[LocationViewState.CHANGED_CITY.ordinal()] = 3;
        $EnumSwitchMapping$0[LocationViewState.CHANGED_NOTHING.ordinal()] = 4;
    }
}
