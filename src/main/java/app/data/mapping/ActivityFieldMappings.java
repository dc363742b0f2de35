/*
 * Holds eight lookup tables that translate an ActivityField constant's ordinal into a small branch
 * number for switch statements. Each table is sized to the number of enum constants at class load
 * and filled identically in the static initializer: FOOD_AND_DRINK maps to 1, FLOWERS to 2, OTHER
 * to 3. Any constant not listed keeps the array default 0.
 */
package app.data.mapping;

import com.norneno.data.dto.ActivityField;

/**
 * Ordinal-to-branch tables used by switches over {@link ActivityField}.
 */
public final class ActivityFieldMappings {
    /**
     * Indexed by ordinal(), so adding or reordering ActivityField constants moves slots; because
     * every table's length comes from values(), sizes follow automatically.
     */
    public static final int[] $EnumSwitchMapping$0 = new int[ActivityField.values().length];
    /**
     * Declared final without an initializer; the static block assigns each of these exactly once,
     * after table 0 is populated.
     */
    public static final int[] $EnumSwitchMapping$1;
    public static final int[] $EnumSwitchMapping$2;
    public static final int[] $EnumSwitchMapping$3;
    public static final int[] $EnumSwitchMapping$4;
    public static final int[] $EnumSwitchMapping$5;
    public static final int[] $EnumSwitchMapping$6;
    public static final int[] $EnumSwitchMapping$7;

    static {
        // Local references are reused for every table so each constant is fetched once.
        ActivityField foodAndDrink = ActivityField.FOOD_AND_DRINK;
        // Example: if FOOD_AND_DRINK had ordinal 0, slot 0 of this table would become 1, so a
        // lookup with that constant yields branch 1.
        $EnumSwitchMapping$0[foodAndDrink.ordinal()] = 1;
        ActivityField flowers = ActivityField.FLOWERS;
        $EnumSwitchMapping$0[flowers.ordinal()] = 2;
        ActivityField other = ActivityField.OTHER;
        $EnumSwitchMapping$0[other.ordinal()] = 3;
        // Tables 1 through 7 repeat the same three assignments, so all eight give identical
        // results for every constant.
        $EnumSwitchMapping$1 = new int[ActivityField.values().length];
        $EnumSwitchMapping$1[foodAndDrink.ordinal()] = 1;
        $EnumSwitchMapping$1[flowers.ordinal()] = 2;
        $EnumSwitchMapping$1[other.ordinal()] = 3;
        $EnumSwitchMapping$2 = new int[ActivityField.values().length];
        $EnumSwitchMapping$2[foodAndDrink.ordinal()] = 1;
        $EnumSwitchMapping$2[flowers.ordinal()] = 2;
        $EnumSwitchMapping$2[other.ordinal()] = 3;
        $EnumSwitchMapping$3 = new int[ActivityField.values().length];
        $EnumSwitchMapping$3[foodAndDrink.ordinal()] = 1;
        $EnumSwitchMapping$3[flowers.ordinal()] = 2;
        $EnumSwitchMapping$3[other.ordinal()] = 3;
        $EnumSwitchMapping$4 = new int[ActivityField.values().length];
        $EnumSwitchMapping$4[foodAndDrink.ordinal()] = 1;
        $EnumSwitchMapping$4[flowers.ordinal()] = 2;
        $EnumSwitchMapping$4[other.ordinal()] = 3;
        $EnumSwitchMapping$5 = new int[ActivityField.values().length];
        $EnumSwitchMapping$5[foodAndDrink.ordinal()] = 1;
        $EnumSwitchMapping$5[flowers.ordinal()] = 2;
        $EnumSwitchMapping$5[other.ordinal()] = 3;
        $EnumSwitchMapping$6 = new int[ActivityField.values().length];
        $EnumSwitchMapping$6[foodAndDrink.ordinal()] = 1;
        $EnumSwitchMapping$6[flowers.ordinal()] = 2;
        $EnumSwitchMapping$6[other.ordinal()] = 3;
        $EnumSwitchMapping$7 = new int[ActivityField.values().length];
        $EnumSwitchMapping$7[foodAndDrink.ordinal()] = 1;
        $EnumSwitchMapping$7[flowers.ordinal()] = 2;
        $EnumSwitchMapping$7[other.ordinal()] = 3;
    }
}
