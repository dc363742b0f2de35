/*
 * Shows the company info screen, reusing the last loaded response when the view is recreated and
 * loading one otherwise. onStart either passes the stored aboutResponse to showAbout or calls
 * loadAbout, which sends aboutCommand through norneNoController with an ErrorLoggingObserver whose
 * loader is the AboutView. On success the response is stored and passed to showAbout, which binds
 * it together with the branch and city data from LocationPrefs. Pickup addresses are then posted
 * to the view after a delay, and the handler's pending post is removed in onDestroyView.
 */
package app.about.view

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.base.screen.ToolbarFragment
import app.binding.AboutBinding
import app.prefs.LocationPrefs
import app.prefs.SettingsPreferences
import com.crashlytics.CrashlyticsManager
import com.norneno.data.dto.PickupAddress
import com.norneno.data.dto.about.About
import com.norneno.data.ws.response.AboutResponse
import com.norneno.domain.command.AboutCommand
import com.norneno.domain.di.AppComponent
import com.norneno.domain.observer.ErrorLoggingObserver
import com.norneno.presentation.base.view.toolbar.FSToolbar
import com.norneno.presentation.feature.about.view.AboutView
import ru.NorneNo.MskNakrytPolyanu.R
import javax.inject.Inject

/**
 * Фрагмент "O компании"
 */
class AboutFragment : ToolbarFragment() {

    private var binding: AboutBinding? = null

    /**
     * Throws a NullPointerException if used before onCreateView or after onDestroy has cleared
     * binding.
     */
    private inline val requireBinding
        get() = binding!!

    @Inject
    lateinit var aboutCommand: AboutCommand

    /**
     * Holds the last successful response; it outlives the view, so a later onStart can redraw
     * without a new request.
     */
    private var aboutResponse: AboutResponse? = null
    private var aboutView: AboutView? = null

    /**
     * Bound to the main looper, so the delayed pickup-address post runs on the UI thread.
     */
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Only the most recent post is kept here, and onDestroyView cancels only that one.
     */
    private var pendingRunnable:Runnable? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = AboutBinding.inflate(inflater, container, false)
        return requireBinding.root
    }

    override fun onDestroy() {
        super.onDestroy()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val toolbar = view.findViewById<FSToolbar>(R.id.about_toolbar)
        configureToolbar(toolbar)

        // The inflated root itself must implement AboutView, otherwise this cast throws a
        // ClassCastException.
        aboutView = view as AboutView
        aboutView?.setOnReloadListener { reloadAbout() }

        // The map is tied to the view lifecycle rather than the fragment's, so it follows each
        // view recreation.
        viewLifecycleOwner.lifecycle.addObserver(requireBinding.aboutMap)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The pending post is cancelled before aboutView is cleared; any post that still runs only
        // reaches the null-safe aboutView call and does nothing.
        pendingRunnable?.let { handler.removeCallbacks(it) }
        aboutView = null
    }

    override fun onStart() {
        super.onStart()
        // For example, returning to the screen after a successful load shows the stored data with
        // no request; before any success, each start triggers a load.
        val response = aboutResponse
        if (response == null) {
            loadAbout()
        } else {
            showAbout(response.about)
        }
    }

    override fun injectDependencies(appComponent: AppComponent) {
        appComponent.inject(this)
    }

    /**
     * The reload listener passes false to skip the cache; onStart uses the default true.
     */
    private fun loadAbout(useCache: Boolean = true) {
        fun setResponse(response: AboutResponse) {
            aboutResponse = response
        }

        fun onAboutSuccess(response: AboutResponse) {
            val about = response.about
            setResponse(response)

            showAbout(about)
        }

        // The observer is configured first and then handed, with aboutCommand and useCache, to
        // executeBase.
        ErrorLoggingObserver<AboutResponse>()
            .apply {
                cacheFirst = true
                loader = aboutView
                successAction = { response ->
                    onAboutSuccess(response)
                }
            }.also { norneNoController.executeBase(aboutCommand, it, useCache) }
    }

    private fun reloadAbout() {
        loadAbout(false)
    }

    private fun showAbout(about: About?) {
        if (about == null) {
            CrashlyticsManager.logThrowable(IllegalArgumentException("About is null"))
        } else {
            // Phone and work time are null when LocationPrefs has no branch, and pickup addresses
            // are null without a city; the view receives those nulls as they are.
            aboutView?.bindAbout(
                about = about,
                phone = LocationPrefs.getBranch()?.phone,
                timePeriods = LocationPrefs.getBranch()?.workTime?.daysGlued,
                pickupAddresses = LocationPrefs.getCity()?.pickupAddresses
            )

            // Pickup addresses are also sent separately through a delayed post, in addition to
            // bindAbout.
            showPickupAddresses(LocationPrefs.getCity()?.pickupAddresses)

            // One-time action: the flag is cleared before notifying the view
            if (SettingsPreferences.isFirstAboutOpen()) {
                SettingsPreferences.setFirstAboutOpen(false)
                aboutView?.onFirstOpen()
            }
        }
    }

    private fun showPickupAddresses(addresses: List<PickupAddress>?) {
        // Each call replaces the stored runnable, so an earlier post that is still waiting can no
        // longer be cancelled through this field.
        pendingRunnable = Runnable {
            aboutView?.showPickupAddresses(addresses)
        }
        // The 300 ms delay postpones showPickupAddresses until after bindAbout.
        handler.postDelayed(pendingRunnable!!, 300)
    }

    companion object {
        fun newInstance(): AboutFragment {
            return AboutFragment()
        }
    }
}
