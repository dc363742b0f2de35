/*
 * Stores a BranchUseCase into a BranchLocationFragment's useCase field, replacing any earlier
 * value.
 */
package app.base.screen;

public final class DeliverySetter {
    public static void setUseCase(BranchLocationFragment __instance,
            com.norneno.domain.bonuscalc.BranchUseCase __binding_value) {
        __instance.useCase = __binding_value;
    }
}
