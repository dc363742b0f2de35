/*
 * Base for fragments with an FSToolbar. configureToolbar stores the toolbar and picks its
 * navigation icon and click action. The choice depends on the bottom-menu template setting, on the
 * fragment's type and on the top screen of the main activity's navigation stack. initToolbar
 * reapplies this setup to the stored toolbar. The toolbar reference is dropped in onDestroyView,
 * and the Refreshable listener lives from attach to detach.
 */
package app.base.screen

import android.content.Context
import app.prefs.SettingsPreferences
import app.leftmenu.Refreshable
import app.locations.ui.LocationsFragment
import app.menu.fragment.MenuFragment
import app.data.mapping.AppSettingsOpener
import app.core.utils.router
import com.norneno.presentation.base.navigation.NavigationScreens
import com.norneno.presentation.base.view.toolbar.BackNavigationView
import com.norneno.presentation.base.view.toolbar.CloseNavigationView
import com.norneno.presentation.base.view.toolbar.FSToolbar
import com.norneno.presentation.base.view.toolbar.MenuNavigationView
import ru.NorneNo.MskNakrytPolyanu.R

abstract class ToolbarFragment : BaseFragment() {

    /**
     * Null until configureToolbar runs, so initToolbar does nothing before the first
     * configuration.
     */
    private var toolbar: FSToolbar? = null

    protected var listener: Refreshable? = null
        private set

    fun onReady() {

    }

    fun initToolbar() {
        toolbar?.apply { configureToolbar(this) }
    }

    protected fun configureToolbar(toolbar: FSToolbar) {
        this.toolbar = toolbar

        // Resolved from the theme, then applied to every navigation view created below.
        val actionsViewColor: Int =
            AppSettingsOpener.resolveColor(getContext(), R.attr.colorToolbarIcon)

        // With the bottom-menu template, the menu screen gets an empty title and a back arrow to
        // the start screen, and the rest of the setup is skipped.
        if (SettingsPreferences.isBottomMenuTemplate && this is MenuFragment) {
            toolbar.setTitle("")
            toolbar.navigationView = BackNavigationView(getContext())
            toolbar.navigationView?.setColor(actionsViewColor)
            toolbar.setNavigationClickListener {
                router.navigateTo(NavigationScreens.startScreen())
            }
            return
        }

        // This is null if there is no MainActivity, stack or top screen. Only an explicit false
        // counts, so null clearContainer leads to the later branches.
        val screenType = mainActivity?.navigationStack?.screens?.lastOrNull()?.clearContainer
        val isFirstScreen =
            (this is LocationsFragment || screenType == false)

        // A first screen gets a close icon that exits the router.
        if (isFirstScreen) {
            toolbar.navigationView = CloseNavigationView(getContext())
            toolbar.navigationView?.setColor(actionsViewColor)
            toolbar.setNavigationClickListener { router.exit() }

        } else if (!SettingsPreferences.isBottomMenuTemplate) {

            // Without the bottom-menu template, the menu icon opens navigation through the main
            // activity.
            toolbar.navigationView = MenuNavigationView(getContext())
            toolbar.navigationView?.setColor(actionsViewColor)
            toolbar.setNavigationClickListener { mainActivity?.onNavigationClick() }
        }
        else {
            // With the bottom-menu template, no icon is shown, but the click listener is still
            // set.
            toolbar.navigationView = null
            toolbar.setNavigationClickListener { mainActivity?.onNavigationClick() }


        }

    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Null when the host context does not implement Refreshable.
        listener = context as? Refreshable
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared after super, so the fragment does not keep the destroyed view's toolbar.
        toolbar = null
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }
}
