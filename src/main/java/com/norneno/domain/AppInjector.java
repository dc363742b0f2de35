package com.norneno.domain;

public final class AppInjector {
    public static void setUpgradeHandler(App __instance, com.norneno.domain.bonuscalc.AppUpgradeHandler __binding_value) {
        __instance.upgradeHandler = __binding_value;
    }

    public static void setLocationSelector(App __instance, app.session.LocationSelector __binding_value) {
        __instance.locationSelector = __binding_value;
    }
}
