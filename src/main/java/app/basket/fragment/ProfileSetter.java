package app.basket.fragment;

public final class ProfileSetter {
    public static void setProfileInfo(BasketFragment __instance,
            com.norneno.domain.bonuscalc.OrderManager __binding_value) {
        __instance.orderManager = __binding_value;
    }

    public static void setProfileSettings(BasketFragment __instance,
            com.norneno.domain.bonuscalc.OfferRepository __binding_value) {
        __instance.settings = __binding_value;
    }

    public static void setProfileContact(BasketFragment __instance,
            com.norneno.domain.bonuscalc.BranchUseCase __binding_value) {
        __instance.specialOfferManager = __binding_value;
    }
}
