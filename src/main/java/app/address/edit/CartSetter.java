/*
 * Puts a BranchLoader into an AddressListFragment's branchUseCase field; a null argument is stored
 * as is.
 */
package app.address.edit;

public final class CartSetter {
    public static void setBranchUseCase(AddressListFragment __instance,
            com.norneno.domain.actions.BranchLoader __binding_value) {
        __instance.branchUseCase = __binding_value;
    }
}
