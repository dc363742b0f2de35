/*
 * Two static setters fill a BaseFragment's basket and norneNoController fields.
 */
package app.base.screen;

public final class OrderSetter {
    public static void setBasket(BaseFragment __instance, com.norneno.domain.Basket __binding_value) {
        __instance.basket = __binding_value;
    }

    /**
     * Writes the norneNoController field, not a field named dataManager.
     */
    public static void setDataManager(BaseFragment __instance, com.norneno.domain.controller.CacheControl __binding_value) {
        __instance.norneNoController = __binding_value;
    }
}
