/*
 * Common contract for analytics backends: set up once with the Application, then fed events and
 * screen pause and resume callbacks.
 */
package app.analytics2

import android.app.Activity
import android.app.Application
import app.analytics.event.AnalyticsEvent

interface AnalyticsTracker {

    fun initialize(application: Application)
    fun trackEvent(event: AnalyticsEvent)
    fun onScreenPaused(screenName: String, activity: Activity)
    fun onScreenResumed(screenName: String, activity: Activity)
}
