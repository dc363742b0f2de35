/*
 * Maps known fragment classes to fixed screen names and reports their opening and closing to the
 * shared AnalyticsTracker, which forwards the report to each of its providers. Both entry points
 * resolve the name first, so an unlisted fragment throws before any provider is reached. The
 * fragment must also be attached to an activity, because the hosting activity is passed along with
 * the name.
 */
package app.analytics

import androidx.fragment.app.FragmentActivity
import app.about.view.AboutFragment
import app.address.edit.AddressEditFragment
import app.address.edit.AddressListFragment
import app.address.geosearch.GeoSearchFragment
import app.auth.code.AuthCodeFragment
import app.auth.code.AuthFragment
import app.base.screen.BaseFragment
import app.basket.fragment.BasketFragment
import app.chat.fragment.ChatFragment
import app.developer.DeveloperSettingsFragment
import app.feature.bonus.fragment.BonusFragment
import app.feature.history.details.HistoryDetailsFragment
import app.feature.history.details.HistoryOrderFragment
import app.feedback.fragment.FeedbackFragment
import app.locations.ui.LocationListFragment
import app.locations.ui.LocationsFragment
import app.menu.additional.AdditionalMenuFragment
import app.menu.fragment.MenuFragment
import app.menu.modifiers.ModifiersFragment
import app.newcandidate.view.NewCandidateFragment
import app.newcandidate.view.VacanciesFragment
import app.newcandidate.view.VacancyDetailsFragment
import app.notifications.fragment.NotificationsFragment
import app.order2.PersonalInfoFragment
import app.payment.webpayment.WebPaymentFragment
import app.pickup.select.PickupListFragment
import app.pickup.select.PickupMapFragment
import app.profile.fragment.ProfileFragment
import app.profile.fragment.UserCardFragment
import app.sales.fragment.SalesFragment
import app.search.location.fragment.SearchLocationFragment
import com.norneno.presentation.feature.aboutApp.AboutAppFragment

/**
 * Singleton for analytics tracks
 */
object FragmentTracker {

    /**
     * Branches are tested from top to bottom, so a fragment matching more than one listed type
     * gets the name of the first match. Any other BaseFragment makes the call throw
     * IllegalArgumentException carrying its simple class name. Adding a screen to analytics
     * therefore needs a branch here. The strings are sent exactly as written.
     */
    private fun BaseFragment.screenNameOf(): String =
        when (this) {
            is AboutFragment -> "About"
            is BasketFragment -> "Basket"
            is SalesFragment -> "Sales"
            is HistoryOrderFragment -> "HistoryOrder"
            is HistoryDetailsFragment -> "HistoryOrderDetails"
            is FeedbackFragment -> "FeedBack"
            is NotificationsFragment -> "Notifications"
            is ChatFragment -> "Support Chat"
            is MenuFragment -> "Menu"
            is ProfileFragment -> "Profile"
            is AdditionalMenuFragment -> "Additional"
            is VacanciesFragment -> "Vacations"
            is DeveloperSettingsFragment -> "Nothing"
            is ModifiersFragment -> "Modifiers"
            is VacancyDetailsFragment -> "Vacancy Details"
            is NewCandidateFragment -> "New Candidate"
            is AuthFragment -> "Login"
            is AuthCodeFragment -> "Login Code"
            is AddressListFragment -> "Addresses List"
            is AddressEditFragment -> "Address Details List"
            is PersonalInfoFragment -> "Process Order"
            is PickupListFragment -> "Pickup Addresses"
            is BonusFragment -> "User Bonuses"
            is WebPaymentFragment -> "Web Payment"
            is LocationListFragment -> "Location List Select"
            is SearchLocationFragment -> "Search Location"
            is AboutAppFragment -> "About App"
            is GeoSearchFragment -> "Geo Search"
            is LocationsFragment -> "Locations Select"
            is PickupMapFragment -> "Pickup Map Addresses"
            is UserCardFragment -> "User Card Fragment"
            else -> throw IllegalArgumentException("Not support this ${javaClass.simpleName} in analytics!")
        }

    /**
     * For example, a MenuFragment results in onScreenResumed("Menu", activity) on every provider.
     */
    fun trackOpened(fragment: BaseFragment) {
        val screenName = fragment.screenNameOf()
        val tracker = AnalyticsTracker.getTracker()
        // requireActivity throws IllegalStateException when the fragment is not attached, and in
        // that case no provider is called.
        val activity: FragmentActivity = fragment.requireActivity()
        tracker.onScreenResumed(screenName = screenName, activity = activity)
    }

    /**
     * Uses the same mapping as trackOpened, so a screen's close is reported under the same name as
     * its open.
     */
    fun trackClosed(fragment: BaseFragment) {
        val screenName = fragment.screenNameOf()
        val tracker = AnalyticsTracker.getTracker()
        val activity: FragmentActivity = fragment.requireActivity()
        tracker.onScreenPaused(screenName = screenName, activity = activity)
    }
}
