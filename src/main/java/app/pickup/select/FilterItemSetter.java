/*
 * Stores a BranchLoader into a PickupListFragment's branchUseCase field with no validation.
 */
package app.pickup.select;

public final class FilterItemSetter {
    public static void setBranchUseCase(PickupListFragment __instance,
            com.norneno.domain.actions.BranchLoader __binding_value) {
        __instance.branchUseCase = __binding_value;
    }
}
