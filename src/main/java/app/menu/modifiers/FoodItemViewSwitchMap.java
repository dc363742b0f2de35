/*
 * Numbers FoodItemView.ViewIcon for branching: FAVOURITE 1, COUNTER 2. Any other icon reads 0
 * because new int arrays start zeroed.
 */
package app.menu.modifiers;

import com.norneno.presentation.feature.menu.view.FoodItemView;

// Ordinal-to-branch table for a when-expression over FoodItemView.ViewIcon.
public final class FoodItemViewSwitchMap {
    public static final int[] $EnumSwitchMapping$0 = new int[FoodItemView.ViewIcon.values().length];

    static {
        $EnumSwitchMapping$0[FoodItemView.ViewIcon.FAVOURITE.ordinal()] = 1;
        $EnumSwitchMapping$0[FoodItemView.ViewIcon.COUNTER.ordinal()] = 2;
    }
}
