/*
 * Three static setters each write one BasketFragment field. None of them reads a field set by
 * another, so they can run in any order.
 */
package app.basket.fragment;

public final class ProfileSetter {
    public static void setOrderManager(BasketFragment __instance,
            com.norneno.domain.bonuscalc.OrderManager __binding_value) {
        __instance.orderManager = __binding_value;
    }

    public static void setOfferRepository(BasketFragment __instance,
            com.norneno.domain.bonuscalc.OfferRepository __binding_value) {
        __instance.offerRepository = __binding_value;
    }

    /**
     * The BranchUseCase value lands in specialOfferManager.
     */
    public static void setSpecialOfferManager(BasketFragment __instance,
            com.norneno.domain.bonuscalc.BranchUseCase __binding_value) {
        __instance.specialOfferManager = __binding_value;
    }
}
