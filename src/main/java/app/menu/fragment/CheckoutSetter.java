/*
 * Three static setters each write one MenuFragment field: branchUseCase, favoriteRepository and
 * specialOfferManager. No call reads another field, so their order is free.
 */
package app.menu.fragment;

public final class CheckoutSetter {
    public static void setBranchUseCase(MenuFragment __instance,
            com.norneno.domain.actions.BranchLoader __binding_value) {
        __instance.branchUseCase = __binding_value;
    }

    public static void setFavoriteRepository(MenuFragment __instance,
            com.norneno.domain.favorites.sync.FavoritesSync __binding_value) {
        __instance.favoriteRepository = __binding_value;
    }

    /**
     * A BranchUseCase is stored under the specialOfferManager name, as in ProfileSetter.
     */
    public static void setSpecialOfferManager(MenuFragment __instance,
            com.norneno.domain.bonuscalc.BranchUseCase __binding_value) {
        __instance.specialOfferManager = __binding_value;
    }
}
