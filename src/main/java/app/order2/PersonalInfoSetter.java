/*
 * Two static setters fill a PersonalInfoFragment's orderManager and payUseCase fields. Each
 * overwrites its field with whatever reference is passed, null included.
 */
package app.order2;

public final class PersonalInfoSetter {
    public static void setOrderManager(PersonalInfoFragment __instance,
            com.norneno.domain.bonuscalc.OrderManager __binding_value) {
        __instance.orderManager = __binding_value;
    }

    public static void setPayUseCase(PersonalInfoFragment __instance,
            com.norneno.domain.actions.PaymentController __binding_value) {
        __instance.payUseCase = __binding_value;
    }
}
