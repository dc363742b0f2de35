/*
 * Sends events to the AppsFlyer SDK once a key is found, first in the stored analytics settings
 * and otherwise in the apps_flyer_key string resource. The started flag lives in the companion
 * object, so the SDK is set up at most once per process. Each instance still keeps the Application
 * as its own context for tracking calls. Screen callbacks do nothing.
 */
package app.analytics2

import android.app.Activity
import android.app.Application
import android.content.Context
import app.analytics.event.AnalyticsEvent
import app.data.mapping.getStringByName
import app.prefs.SettingsPreferences
import com.appsflyer.AppsFlyerLib

internal class AppsFlyerAnalytics : AnalyticsTracker {

    private var context: Context? = null

    companion object {
        // Shared by all instances so the SDK is started only once
        private var initialized: Boolean = false
    }

    override fun initialize(application: Application) {
        // Stored before the early return, so a second instance still gets a context while reusing
        // the already running SDK.
        context = application
        if (initialized) {
            return
        }

        var afKey = SettingsPreferences.analyticsSettings?.appsFlyerKey
        if (afKey.isNullOrEmpty()) {
            afKey = "apps_flyer_key".getStringByName()
        }
        // Without a key the flag stays false, and every trackEvent call returns early.
        if (!afKey.isNullOrEmpty()) {

            AppsFlyerLib.getInstance().setCollectIMEI(false)
            AppsFlyerLib.getInstance().enableLocationCollection(false)
            AppsFlyerLib.getInstance().setMinTimeBetweenSessions(0)
            AppsFlyerLib.getInstance().init(afKey, null, application)
            AppsFlyerLib.getInstance().startTracking(application, afKey)

            initialized = true
        }
    }

    override fun trackEvent(event: AnalyticsEvent) {
        if (!initialized) {
            return
        }

        // An empty category or label is left out of the map, and the action becomes the AppsFlyer
        // event name.
        val parameters = mutableMapOf<String, Any>()
        if (event.category.isNotEmpty()) {
            parameters["category"] = event.category
        }
        if (event.label.isNotEmpty()) {
            parameters["label"] = event.label
        }
        AppsFlyerLib.getInstance().trackEvent(context, event.action, parameters)
    }

    override fun onScreenPaused(screenName: String, activity: Activity) {
    }

    override fun onScreenResumed(screenName: String, activity: Activity) {
    }
}
