/*
 * Sends event actions to Flurry once a key is found in stored settings or in the flurry_key string
 * resource. Screen resume and pause start and end Flurry sessions. Until initialize succeeds,
 * every call does nothing.
 */
package app.analytics2

import android.app.Activity
import android.app.Application
import app.analytics.event.AnalyticsEvent
import app.data.mapping.getStringByName
import app.prefs.SettingsPreferences
import com.flurry.android.FlurryAgent

internal class FlurryAnalytics : AnalyticsTracker {

    private var initialized = false

    override fun initialize(application: Application) {
        var flurryKey = SettingsPreferences.analyticsSettings?.flurryKey
        if (flurryKey.isNullOrEmpty()) {
            flurryKey = "flurry_key".getStringByName()
        }
        if (!flurryKey.isNullOrEmpty()) {
            FlurryAgent.Builder().build(application, flurryKey)
            FlurryAgent.setReportLocation(false)
            initialized = true
        }
    }

    override fun trackEvent(event: AnalyticsEvent) {
        if (!initialized) {
            return
        }
        // Only the action is sent; category, label and params are dropped.
        FlurryAgent.logEvent(event.action)
    }

    override fun onScreenResumed(screenName: String, activity: Activity) {
        if (!initialized) {
            return
        }
        // A resume starts a session for the activity and a pause ends it, so the two calls are
        // meant to arrive in pairs.
        FlurryAgent.onStartSession(activity)
    }

    override fun onScreenPaused(screenName: String, activity: Activity) {
        if (!initialized) {
            return
        }
        FlurryAgent.onEndSession(activity)
    }
}
