package app.address.geosearch;

// Ordinal-to-branch tables for when-expressions over AddressKind.
public final class AddressSwitchMap {
    public static final int[] $EnumSwitchMapping$0 = new int[AddressKind.values().length];
    public static final int[] $EnumSwitchMapping$1;

    static {
        AddressKind newAddress = AddressKind.NEW_ADDRESS;
        $EnumSwitchMapping$0[newAddress.ordinal()] = 1;
        AddressKind acceptAddress = AddressKind.ACCEPT_ADDRESS;
        $EnumSwitchMapping$0[acceptAddress.ordinal()] = 2;
        AddressKind updateAddress = AddressKind.UPDATE_ADDRESS;
        $EnumSwitchMapping$0[updateAddress.ordinal()] = 3;
        $EnumSwitchMapping$1 = new int[AddressKind.values().length];
        $EnumSwitchMapping$1[newAddress.ordinal()] = 1;
        $EnumSwitchMapping$1[acceptAddress.ordinal()] = 2;
        $EnumSwitchMapping$1[updateAddress.ordinal()] = 3;
    }
}
