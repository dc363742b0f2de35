/*
 * Builds two int tables indexed by GeoSearchMode ordinal that turn a mode into a branch number
 * from 1 to 3; any mode not listed keeps 0.
 */
package app.address.geosearch;

// Ordinal-to-branch tables for when-expressions over GeoSearchMode.
public final class AddressSwitchMap {
    /**
     * Sized from values().length, so every ordinal is a valid index.
     */
    public static final int[] $EnumSwitchMapping$0 = new int[GeoSearchMode.values().length];
    /**
     * Filled in the static block after table 0 from the same three locals, so both tables hold
     * identical numbers.
     */
    public static final int[] $EnumSwitchMapping$1;

    static {
        GeoSearchMode newAddress = GeoSearchMode.NEW_ADDRESS;
        $EnumSwitchMapping$0[newAddress.ordinal()] = 1;
        GeoSearchMode acceptAddress = GeoSearchMode.ACCEPT_ADDRESS;
        $EnumSwitchMapping$0[acceptAddress.ordinal()] = 2;
        GeoSearchMode updateAddress = GeoSearchMode.UPDATE_ADDRESS;
        $EnumSwitchMapping$0[updateAddress.ordinal()] = 3;
        $EnumSwitchMapping$1 = new int[GeoSearchMode.values().length];
        $EnumSwitchMapping$1[newAddress.ordinal()] = 1;
        $EnumSwitchMapping$1[acceptAddress.ordinal()] = 2;
        $EnumSwitchMapping$1[updateAddress.ordinal()] = 3;
    }
}
