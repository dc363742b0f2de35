/*
 * Stores a PaymentController into the payUseCase field of the RatingFragment from package
 * app.client.ui.feature.history.details.
 */
package app.feature.history.details;

public final class PaymentSetter {
    public static void setPayUseCase(app.client.ui.feature.history.details.RatingFragment __instance,
            com.norneno.domain.actions.PaymentController __binding_value) {
        __instance.payUseCase = __binding_value;
    }
}
