/*
 * Reports event actions and session resume and pause to a separate AppMetrica reporter, keyed by
 * stored settings or by the yandex_appmetrica_key string resource. initialize activates the
 * reporter and keeps its handle. Any exception along the way is logged through CrashlyticsManager
 * and leaves the tracker inactive, so later calls return early.
 */
package app.analytics2

import android.app.Activity
import android.app.Application
import app.analytics.event.AnalyticsEvent
import app.data.mapping.getStringByName
import app.prefs.SettingsPreferences
import com.crashlytics.CrashlyticsManager
import com.yandex.metrica.IReporter
import com.yandex.metrica.ReporterConfig
import com.yandex.metrica.YandexMetrica

internal class YandexReporterAnalytics : AnalyticsTracker {

    private var reporter: IReporter? = null
    /**
     * True only after the reporter was activated and fetched without error.
     */
    private var initialized = false

    override fun initialize(application: Application) {

        var yandexKey = SettingsPreferences.analyticsSettings?.yandexKey
        if (yandexKey.isNullOrEmpty()) {
            yandexKey = "yandex_appmetrica_key".getStringByName()
        }
        if (!yandexKey.isNullOrEmpty()) {

            try {
                val reporterConfig = ReporterConfig
                    .newConfigBuilder(yandexKey)
                    .build()
                YandexMetrica.activateReporter(application, reporterConfig)

                // Fetched with the same key that was activated just above, so the handle refers to
                // that reporter.
                reporter = YandexMetrica.getReporter(application, yandexKey)
                initialized = true
            } catch (e: Exception) {
                CrashlyticsManager.logThrowable(e)
                initialized = false
            }
        }
    }

    override fun trackEvent(event: AnalyticsEvent) {
        if (!initialized) {
            return
        }
        reporter?.reportEvent(event.action)
    }

    override fun onScreenResumed(screenName: String, activity: Activity) {
        if (!initialized) {
            return
        }
        // Sessions are driven per reporter, not per activity; the activity argument is unused
        // here.
        reporter?.resumeSession()
    }

    override fun onScreenPaused(screenName: String, activity: Activity) {
        if (!initialized) {
            return
        }
        reporter?.pauseSession()
    }
}
