/*
 * Stores a BranchLoader into a PickupMapFragment's branchUseCase field, replacing any earlier
 * value.
 */
package app.pickup.select;

public final class FilterSetter {
    public static void setBranchUseCase(PickupMapFragment __instance,
            com.norneno.domain.actions.BranchLoader __binding_value) {
        __instance.branchUseCase = __binding_value;
    }
}
