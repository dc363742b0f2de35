/*
 * Two static setters fill a HistoryDetailsFragment's branchUseCase and payUseCase fields. Each
 * writes one field, and neither depends on the other.
 */
package app.feature.history.details;

public final class PaymentDetailsSetter {
    public static void setBranchUseCase(HistoryDetailsFragment __instance,
            com.norneno.domain.actions.BranchLoader __binding_value) {
        __instance.branchUseCase = __binding_value;
    }

    public static void setPayUseCase(HistoryDetailsFragment __instance,
            com.norneno.domain.actions.PaymentController __binding_value) {
        __instance.payUseCase = __binding_value;
    }
}
