package app.order2;

public final class PaymentSetter2 {
    public static void setPaymentInfo(PersonalInfoFragment __instance,
            com.norneno.domain.bonuscalc.OrderManager __binding_value) {
        __instance.orderManager = __binding_value;
    }

    public static void setPaymentOption(PersonalInfoFragment __instance,
            com.norneno.domain.actions.PaymentController __binding_value) {
        __instance.payUseCase = __binding_value;
    }
}
