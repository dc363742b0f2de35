package com.norneno.presentation.feature.main.activity;

public final class MainActivityInjector {
    public static void setBasket(MainActivity __instance, com.norneno.domain.Basket __binding_value) {
        __instance.basket = __binding_value;
    }

    public static void setLocationSelector(MainActivity __instance, app.session.LocationSelector __binding_value) {
        __instance.locationSelector = __binding_value;
    }
}
