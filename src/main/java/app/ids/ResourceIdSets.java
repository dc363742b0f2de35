/*
 * Holds fixed int arrays of attribute resource IDs as public static constants, with no methods or
 * instance state.
 */
package app.ids;

// Attribute resource id arrays.
public final class ResourceIdSets {
    /**
     * A final array field fixes only the reference; its elements are shared by every user of this
     * class.
     */
    public static final int[] attrs01cc = new int[]{2130903500};

    public static final int[] attrs00ee = new int[]{2130903278, 2130903400};

    public static final int[] attrs00e9 = new int[]{2130903273, 2130903955};

    public static final int[] attrs0319 = new int[]{2130903833, 2130903984};

    /**
     * Eight values, listed in ascending order as in every array of this class.
     */
    public static final int[] attrs01d4 = new int[]{
            2130903508,
            2130903509,
            2130903512,
            2130903515,
            2130903517,
            2130903949,
            2130903954,
            2130903957
    };

    public static final int[] attrs0267 = new int[]{2130903655};
    public static final int[] attrs02cd = new int[]{2130903757};
    public static final int[] attrs007d = new int[]{2130903165};
    public static final int[] attrs0023 = new int[]{2130903075};
    public static final int[] attrs030e = new int[]{2130903822, 2130903823};
    /**
     * Twenty consecutive values, running from 2130904040 to 2130904059 with a step of one.
     */
    public static final int[] attrs03e8 = new int[]{
            2130904040,
            2130904041,
            2130904042,
            2130904043,
            2130904044,
            2130904045,
            2130904046,
            2130904047,
            2130904048,
            2130904049,
            2130904050,
            2130904051,
            2130904052,
            2130904053,
            2130904054,
            2130904055,
            2130904056,
            2130904057,
            2130904058,
            2130904059
    };
}
