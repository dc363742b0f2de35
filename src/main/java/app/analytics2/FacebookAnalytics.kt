/*
 * Forwards events to the Facebook SDK. A few known actions map onto its standard cart, wishlist,
 * purchase and registration events, and every other action is sent under its own name. initialize
 * resolves the app id and name from stored settings or string resources, and only a non-empty id
 * starts the SDK and creates the logger. Until then each logging method returns early. Screen
 * resumes are logged as plain events, and pauses are ignored.
 */
package app.analytics2

import android.app.Activity
import android.app.Application
import android.os.Bundle
import app.analytics.event.AnalyticsEvent
import app.data.mapping.getStringRes
import app.prefs.SettingsPreferences
import com.facebook.FacebookSdk
import com.facebook.appevents.AppEventsLogger
import java.math.BigDecimal
import java.util.Currency

internal class FacebookAnalytics : AnalyticsTracker {

    private var facebookLogger: AppEventsLogger? = null
    /**
     * Set only when an app id was found, and checked before every logging call.
     */
    private var initialized = false

    override fun onScreenResumed(screenName: String, activity: Activity) {
        if (!initialized) {
            return
        }
        facebookLogger?.logEvent("Screen $screenName")
    }

    override fun initialize(application: Application) {

        var id = SettingsPreferences.analyticsSettings?.facebook?.id
        var name = SettingsPreferences.analyticsSettings?.facebook?.name
        if (id.isNullOrEmpty()) {
            val res = application.resources.getIdentifier(
                "facebook_app_id",
                "string",
                application.packageName
            )
            // getIdentifier returns 0 when the resource does not exist, which becomes null instead
            // of a lookup.
            id = if (res == 0) null else res.getStringRes()
        }
        if (name.isNullOrEmpty()) {
            val res = application.resources.getIdentifier(
                "facebook_app_name",
                "string",
                application.packageName
            )
            name = if (res == 0) null else res.getStringRes()
        }

        // A missing name is allowed, but without an id nothing is started and the tracker stays
        // inactive.
        if (id.isNullOrEmpty()) {
            return
        }
        initialized = true
        FacebookSdk.setApplicationId(id)
        name?.let { FacebookSdk.setApplicationName(it) }
        FacebookSdk.sdkInitialize(application)
        AppEventsLogger.activateApp(application)

        facebookLogger = AppEventsLogger.newLogger(application)
    }

    override fun trackEvent(event: AnalyticsEvent) {

        if (!initialized) {
            return
        }

        val parameters = Bundle()

        if (event.action == "Click add Item Food") {
            // A missing or non-Double price becomes 0.0, and a missing currency falls back to
            // "RUB".
            val price = event.params["price"] as? Double ?: 0.0
            parameters.putString("fb_currency", event.params["currency"] as? String ?: "RUB")
            facebookLogger?.logEvent("fb_mobile_add_to_cart", price, parameters)
        } else if (event.action == "Add to Favorite") {
            val price = event.params["price"] as? Double ?: 0.0
            facebookLogger?.logEvent("fb_mobile_add_to_wishlist", price)
        } else if (event.action == "Finish request order" && event.label == "Success") {
            // Only a finish with the label Success counts as a purchase; other labels fall through
            // to the generic branch.
            val total = event.params["price"] as? Double ?: 0.0
            val currency = event.params["currency"] as? String ?: "RUB"
            facebookLogger?.logPurchase(BigDecimal.valueOf(total), Currency.getInstance(currency))
        } else if (event.action == "Registered") {

            parameters.putString("fb_registration_method", "phone")
            facebookLogger?.logEvent("fb_mobile_complete_registration", parameters)
        } else {

            // Generic events carry label and category only when they are non-empty.
            if (event.label.isNotEmpty()) {
                parameters.putString("label", event.label)
            }
            if (event.category.isNotEmpty()) {
                parameters.putString("category", event.category)
            }
            facebookLogger?.logEvent(event.action, parameters)
        }
    }

    override fun onScreenPaused(screenName: String, activity: Activity) {
    }
}
