// Stand-in for Yandex AppMetrica (com.yandex.android:mobmetricalib): its dependencies are not served here,
// so activation and events are accepted and dropped.
package com.yandex.metrica;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

public final class YandexMetrica {
    private YandexMetrica() {}

    public static void activate(Context context, YandexMetricaConfig config) {}

    public static void setLocationTracking(boolean enabled) {}

    public static void enableActivityAutoTracking(Application application) {}

    public static void reportEvent(String eventName) {}

    public static void resumeSession(Activity activity) {}

    public static void pauseSession(Activity activity) {}

    public static void activateReporter(Context context, ReporterConfig config) {}

    public static IReporter getReporter(Context context, String apiKey) {
        return new IReporter() {
            public void reportEvent(String eventName) {}
            public void resumeSession() {}
            public void pauseSession() {}
        };
    }
}
