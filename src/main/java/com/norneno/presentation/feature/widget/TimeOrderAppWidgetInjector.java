package com.norneno.presentation.feature.widget;

public final class TimeOrderAppWidgetInjector {
    public static void setDataManager(TimeOrderAppWidget __instance, com.norneno.domain.controller.CacheControl __binding_value) {
        __instance.dataManager = __binding_value;
    }
}
