/*
 * Stores a BranchLoader into a LocationListFragment's branchUseCase field, overwriting any earlier
 * value.
 */
package app.locations.ui;

public final class LocationSetter {
    public static void setBranchUseCase(LocationListFragment __instance,
            com.norneno.domain.actions.BranchLoader __binding_value) {
        __instance.branchUseCase = __binding_value;
    }
}
