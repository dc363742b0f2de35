/*
 * Stores a CacheControl into a BaseActivity's norneNoController field, despite the setter's
 * dataManager name.
 */
package app.domain.setters.address;

public final class AddressSetter {
    public static void setDataManager(BaseActivity __instance, com.norneno.domain.controller.CacheControl __binding_value) {
        __instance.norneNoController = __binding_value;
    }
}
