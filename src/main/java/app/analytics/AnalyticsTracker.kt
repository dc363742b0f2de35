/*
 * Fans each screen, initialization and event call out to a fixed list of seven analytics
 * providers, while implementing the same provider interface itself so that callers see a single
 * tracker. The one instance is created lazily through the companion's getTracker or getInstance,
 * and the provider list is built when that instance is constructed. Only initialize catches
 * failures from an individual provider.
 */
package app.analytics

import android.app.Activity
import android.app.Application
import app.analytics.event.AnalyticsEvent
import app.analytics2.AnalyticsTracker as AnalyticsProvider
import app.analytics2.AppsFlyerAnalytics
import app.analytics2.FacebookAnalytics
import app.analytics2.FlurryAnalytics
import app.analytics2.YandexMetricaAnalytics
import app.analytics2.YandexReporterAnalytics
import app.analytics2.PrimaryAnalytics
import app.analytics2.SecondaryAnalytics
import com.crashlytics.CrashlyticsManager

class AnalyticsTracker private constructor() :
        AnalyticsProvider {

    /**
     * Calls reach the providers in this list order.
     */
    private val trackers = mutableListOf<AnalyticsProvider>().apply{
        add(PrimaryAnalytics())
        add(SecondaryAnalytics())
        add(AppsFlyerAnalytics())
        add(FacebookAnalytics())
        add(FlurryAnalytics())
        add(YandexMetricaAnalytics())
        add(YandexReporterAnalytics())
    }

    override fun onScreenPaused(screenName: String, activity: Activity) {
        trackers.forEach { it.onScreenPaused(screenName, activity) }
    }

    override fun onScreenResumed(screenName: String, activity: Activity) {
        trackers.forEach { it.onScreenResumed(screenName, activity) }
    }

    /**
     * A provider that throws during initialization is logged to Crashlytics, and the loop goes on
     * to the remaining providers. The other methods have no catch, so an exception there stops
     * later providers from receiving that call.
     */
    override fun initialize(application: Application) {
        trackers.forEach {
            try {
                it.initialize(application)
            } catch (ex: Exception) {
                CrashlyticsManager.logThrowable(ex)
            }
        }
    }

    override fun trackEvent(event: AnalyticsEvent) {
        trackers.forEach { it.trackEvent(event) }
    }

    companion object Factory {

        private var instance: AnalyticsTracker? = null

        /**
         * Constructs the tracker on the first call and returns that same object on every later
         * call.
         */
        fun getTracker(): AnalyticsTracker {
            if (instance == null) {
                instance = AnalyticsTracker()
            }

            return instance!!
        }

        /**
         * Alias of getTracker that returns the same instance.
         */
        fun getInstance() = getTracker()
    }
}
