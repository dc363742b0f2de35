package com.norneno.presentation.feature.personalinfo.view;

public final class ProcessOrderViewInjector {
    public static void setBasket(ProcessOrderView __instance, com.norneno.domain.Basket __binding_value) {
        __instance.basket = __binding_value;
    }

    public static void setDataManager(ProcessOrderView __instance, com.norneno.domain.controller.CacheControl __binding_value) {
        __instance.dataManager = __binding_value;
    }

    public static void setSettingsHelper(ProcessOrderView __instance, com.norneno.domain.bonuscalc.SettingsHelper __binding_value) {
        __instance.settingsHelper = __binding_value;
    }
}
