/*
 * Activates AppMetrica with a key fixed in the config, then sends event actions and maps screen
 * resume and pause onto its session calls. No flag guards these calls, so they reach the SDK
 * whether or not initialize has run.
 */
package app.analytics2

import android.app.Activity
import android.app.Application
import app.analytics.event.AnalyticsEvent
import com.yandex.metrica.YandexMetrica
import com.yandex.metrica.YandexMetricaConfig

internal class YandexMetricaAnalytics : AnalyticsTracker {

    override fun initialize(application: Application) {

        val builder = YandexMetricaConfig.newConfigBuilder("YOUR_YANDEX_METRICA_API_KEY")
        builder.withInstalledAppCollecting(true)

        YandexMetrica.activate(application, builder.build())
        YandexMetrica.setLocationTracking(false)
        // Automatic activity tracking is turned on alongside the manual resume and pause calls
        // below.
        YandexMetrica.enableActivityAutoTracking(application)
    }

    override fun trackEvent(event: AnalyticsEvent) {
        YandexMetrica.reportEvent(event.action)

    }

    override fun onScreenResumed(screenName: String, activity: Activity) {
        YandexMetrica.resumeSession(activity)
    }

    override fun onScreenPaused(screenName: String, activity: Activity) {
        YandexMetrica.pauseSession(activity)
    }
}
