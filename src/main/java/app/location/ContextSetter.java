/*
 * Two static setters give a LocationPoller its Android Context and its CacheControl.
 */
package app.location;

public final class ContextSetter {
    public static void setContext(LocationPoller __instance, android.content.Context __binding_value) {
        __instance.context = __binding_value;
    }

    /**
     * Writes norneNoController, not a field called dataManager.
     */
    public static void setDataManager(LocationPoller __instance,
            com.norneno.domain.controller.CacheControl __binding_value) {
        __instance.norneNoController = __binding_value;
    }
}
