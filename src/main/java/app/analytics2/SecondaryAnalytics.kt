package app.analytics2

import android.app.Activity
import android.app.Application
import app.analytics.event.AnalyticsEvent

/** The secondary analytics of the tracker's list; it has no service behind it here and records nothing. */
internal class SecondaryAnalytics : AnalyticsTracker {
    override fun initialize(application: Application) {}
    override fun trackEvent(event: AnalyticsEvent) {}
    override fun onScreenPaused(screenName: String, activity: Activity) {}
    override fun onScreenResumed(screenName: String, activity: Activity) {}
}
