/*
 * Base fragment that injects its dependencies from the application component and logs when it
 * opens and closes through FragmentTracker. While attached, it keeps a LeftMenuNavigator taken
 * from the host. On each resume it can check whether the stored locations are outdated. If they
 * are, it shows a toast and restarts the app flow: it logs a non-fatal error, resets all settings
 * through CacheControl and makes the start screen the new root. It also wraps activity launches so
 * that a missing handler app shows a toast instead of crashing.
 */
package app.base.screen

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.annotation.CallSuper
import androidx.fragment.app.Fragment
import app.analytics.FragmentTracker
import app.prefs.LocationPrefs
import app.prefs.SettingsPreferences
import app.domain.setters.address.BaseActivity
import app.leftmenu.LeftMenuNavigator
import app.data.mapping.ToastUtils
import app.core.utils.router
import com.crashlytics.CrashlyticsManager
import com.norneno.domain.App
import com.norneno.domain.Basket
import com.norneno.domain.controller.CacheControl
import com.norneno.domain.di.AppComponent
import com.norneno.presentation.base.navigation.NavigationScreens
import com.norneno.presentation.feature.main.activity.MainActivity
import javax.inject.Inject
import ru.NorneNo.MskNakrytPolyanu.R

abstract class BaseFragment : Fragment() {
    /**
     * Set only when the host context implements LeftMenuNavigator; it is null otherwise and again
     * after onDetach.
     */
    protected var callbacks: LeftMenuNavigator? = null
        private set
    /**
     * When true, which is the default, onResume runs the outdated-location check; subclasses can
     * turn it off with setCheckLocations.
     */
    private var checkLocations: Boolean = true
    @Inject
    lateinit var norneNoController: CacheControl
    @Inject
    lateinit var basket: Basket

    /**
     * Throws instead of returning null when the fragment has no context, so async callbacks that
     * call getContext() after detach will throw.
     */
    override fun getContext(): Context =
        requireNotNull(super.getContext()) { "Context must not be null" }

    /**
     * Throws if there is no activity or it is not a BaseActivity; mainActivity below returns null
     * in those cases instead.
     */
    val hostActivity: BaseActivity
        get() = requireNotNull(activity as? BaseActivity) { "Activity must not be null" }

    val mainActivity: MainActivity?
        get() = activity as? MainActivity

    protected abstract fun injectDependencies(appComponent: AppComponent)


    private fun checkOldLocations() {
        if (SettingsPreferences.isLocationsOutdated) { //Старые данные, надо перезагрузить приложение
            ToastUtils.showToast(
                this,
                R.string.error_old_locations,
                Toast.LENGTH_LONG
            )
            restartApp()
        }
    }

    protected fun checkRestartRequired() { //Нет локаций перезагрузить приложение
        if (!LocationPrefs.hasValidBranch) {
            restartApp()
        }
    }

    protected fun restartApp() {
        // The ids are only logged as a non-fatal throwable for crash reports; nothing is thrown
        // here.
        val chainId: Int = LocationPrefs.getChainId()
        val branchId: Int = LocationPrefs.branchId
        val baseBranchId: Int? = LocationPrefs.branch?.id

        CrashlyticsManager.logThrowable(
            IllegalArgumentException(
                "RestartApplication " +
                        "chainId = " + chainId +
                        " branchId = " + branchId +
                        " baseBranchId = " + baseBranchId + " "
            )
        )
        // Reset happens before the flag is cleared and before navigation, so the start screen sees
        // the reset settings.
        norneNoController.resetAllSettings()

        // Clearing the flag keeps the next onResume from restarting again right away.
        SettingsPreferences.isLocationsOutdated = false
        // newRootScreen replaces the whole navigation stack, so the user cannot go back into
        // screens built on the old locations.
        router.newRootScreen(NavigationScreens.startScreen())
    }

    protected fun setCheckLocations(checkLocations: Boolean) {
        this.checkLocations = checkLocations
    }

    @CallSuper
    override fun onAttach(context: Context) {
        super.onAttach(context)
        callbacks = context as? LeftMenuNavigator
    }

    @CallSuper
    override fun onCreate(savedInstanceState: Bundle?) {
        // Throws if the activity is null or its application is not App; injection runs before
        // super.onCreate so the lateinit fields are set before any later lifecycle code reads
        // them.
        val application =
            activity?.application as App
        injectDependencies(application.appComponent)
        super.onCreate(savedInstanceState)
    }

    override fun onDestroyView() {
        // Async work on the controller is stopped before the view is torn down.
        norneNoController.stopAsync()
        super.onDestroyView()
    }

    @CallSuper
    override fun onDetach() {
        super.onDetach()
        callbacks = null
    }

    @CallSuper
    override fun onResume() {
        super.onResume()
        if (checkLocations) {
            checkOldLocations()
        }
    }

    @CallSuper
    override fun onStart() {
        super.onStart()
        // Pairs with trackClosed in onStop, so each visible period is reported once.
        FragmentTracker.trackOpened(this)
    }

    @CallSuper
    override fun onStop() {
        FragmentTracker.trackClosed(this)
        super.onStop()
    }

    @CallSuper
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A clickable root consumes touches, so taps do not fall through to the views of a
        // fragment underneath.
        view.isClickable = true
    }

    override fun startActivity(intent: Intent) {
        try {
            super.startActivity(intent)
        } catch (exception: ActivityNotFoundException) {
            CrashlyticsManager.logThrowable(exception)
            ToastUtils.showToast(this, R.string.error_not_found_application, Toast.LENGTH_SHORT)
        }
    }

    override fun startActivityForResult(intent: Intent, requestCode: Int) {
        try {
            super.startActivityForResult(intent, requestCode)
        } catch (exception: ActivityNotFoundException) {
            CrashlyticsManager.logThrowable(exception)
            ToastUtils.showToast(this, R.string.error_not_found_application, Toast.LENGTH_SHORT)
        }
    }
}
