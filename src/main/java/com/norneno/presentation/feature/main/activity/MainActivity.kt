package com.norneno.presentation.feature.main.activity

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.core.utils.router
import app.data.mapping.getStringRes
import app.developer.DeveloperSettingsFragment
import app.domain.setters.address.BaseActivity
import app.leftmenu.BackHandler
import app.leftmenu.LeftMenuNavigator
import app.leftmenu.Refreshable
import app.leftmenu.adapter.LeftMenuAdapter
import app.menu.fragment.MenuFragment
import app.prefs.LocationPrefs
import app.prefs.PolicyPreferences
import app.prefs.SettingsPreferences
import app.session.LocationSelector
import app.ui.dialog.PrivacyPolicyDialog
import com.github.terrakok.cicerone.androidx.FragmentScreen
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.norneno.data.dto.leftmenu.LeftMenuBasketItem
import com.norneno.data.dto.leftmenu.MenuTypeItem
import com.norneno.domain.App
import com.norneno.domain.Basket
import com.norneno.domain.bonuscalc.MenuItemsProvider
import com.norneno.domain.bonuscalc.ServerTimeSync
import com.norneno.domain.command.SettingsRequest
import com.norneno.domain.command.VersionAppRequest
import com.norneno.domain.controller.CacheControl
import com.norneno.domain.di.AppComponent
import com.norneno.domain.observer.CallbackObserver
import com.norneno.domain.observer.ErrorLoggingObserver
import com.norneno.presentation.base.navigation.NavigationScreens
import com.norneno.presentation.feature.menu.view.UpdateView
import ru.NorneNo.MskNakrytPolyanu.R

/** The one activity: hosts the screens (Cicerone), the side menu and, in the bottom template, the bottom bar. */
class MainActivity : BaseActivity(), UpdateView, LeftMenuNavigator, Refreshable {

    lateinit var basket: Basket

    lateinit var locationSelector: LocationSelector

    var navigationStack: NavigationStack? = null
        private set

    /** Whether the menu is loaded from the cache first; a forced reload clears it for one load. */
    var loadFromCache = true

    val appController: CacheControl get() = norneNoController

    private val leftMenuAdapter = LeftMenuAdapter()
    private val basketListener = Basket.Listener { refreshMenu() }
    private lateinit var drawer: DrawerLayout
    private lateinit var bottomBar: BottomNavigationView
    private lateinit var progress: View

    override fun inject(component: AppComponent) = component.inject(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        instance = this
        setContentView(R.layout.activity_main)
        drawer = findViewById(R.id.mainDrawer)
        bottomBar = findViewById(R.id.mainBottomBar)
        progress = findViewById(R.id.mainProgress)
        navigationStack = NavigationStack(this, R.id.mainContainer)
        findViewById<RecyclerView>(R.id.mainLeftMenu).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = leftMenuAdapter
        }
        leftMenuAdapter.setOnItemClick { setCurrentItem(it, true) }
        bottomBar.setOnNavigationItemSelectedListener { item ->
            if (item.itemId == MenuTypeItem.entries.size) router.newRootScreen(NavigationScreens.additionalScreen())
            else setCurrentItem(MenuTypeItem.entries[item.itemId], true)
            true
        }
        refreshMenu()
        basket.addListener(basketListener)
        locationSelector.setOnCompleted { SettingsPreferences.isLocationsOutdated = true }
        locationSelector.onUpdateLocations()
        locationSelector.onUpdateStatistic()
        ServerTimeSync.sync()
        norneNoController.executeBase(SettingsRequest(), CallbackObserver())
        norneNoController.executeBase(VersionAppRequest(), ErrorLoggingObserver())
        if (!PolicyPreferences.isPolicyAccepted) PrivacyPolicyDialog(this, getStringRes(R.string.politic_privacy), false).showDialog()
        if (savedInstanceState == null) {
            if (LocationPrefs.hasValidBranch) setCurrentItem(MenuTypeItem.MENU, true)
            else router.newRootScreen(NavigationScreens.startScreen())
        }
    }

    override fun onResumeFragments() {
        super.onResumeFragments()
        App.instance.navigatorHolder.setNavigator(navigationStack!!)
    }

    override fun onPause() {
        App.instance.navigatorHolder.removeNavigator()
        super.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        basket.removeListener(basketListener)
        if (instance === this) instance = null
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawers()
            return
        }
        if ((supportFragmentManager.findFragmentById(R.id.mainContainer) as? BackHandler)?.canGoBack() == true) return
        router.exit()
    }

    override fun setCurrentItem(menuType: MenuTypeItem, levelUp: Boolean, keepInStack: Boolean) {
        drawer.closeDrawers()
        val screen = when (menuType) {
            MenuTypeItem.MENU -> NavigationScreens.menuScreen()
            MenuTypeItem.BASKET -> NavigationScreens.basketScreen()
            MenuTypeItem.ORDER_HISTORY -> NavigationScreens.historyScreen()
            MenuTypeItem.REVIEWS -> NavigationScreens.reviewsScreen()
            MenuTypeItem.ABOUT -> NavigationScreens.aboutScreen()
            MenuTypeItem.CHAT -> NavigationScreens.chatScreen()
            MenuTypeItem.ADDRESSES -> NavigationScreens.userAddressScreen()
            MenuTypeItem.BONUSES -> NavigationScreens.bonusesScreen()
            MenuTypeItem.VACANCIES -> NavigationScreens.vacanciesScreen()
            MenuTypeItem.NOTIFICATIONS -> NavigationScreens.notificationsScreen()
            MenuTypeItem.AUTH -> NavigationScreens.loginScreen()
            MenuTypeItem.PHONE -> {
                startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + LocationPrefs.branch?.phone.orEmpty())))
                return
            }
            MenuTypeItem.HEADER -> return router.navigateTo(FragmentScreen { DeveloperSettingsFragment.getInstance() })
            MenuTypeItem.SOCIALS -> return
        }
        leftMenuAdapter.setSelectedItem(leftMenuAdapter.getItems().firstOrNull { it.type == menuType })
        if (levelUp || !keepInStack) router.newRootScreen(FragmentScreen(screen.screenKey) { screen.createFragment(it) })
        else router.navigateTo(screen)
    }

    /** The branch changed: the side menu and the menu screen load again. */
    fun refreshContent() {
        refreshMenu()
        supportFragmentManager.fragments.filterIsInstance<MenuFragment>().forEach { it.loadMenu(false) }
    }

    override fun refresh() = refreshContent()

    /** The side menu's button: opens the side menu (the bottom template has none: back). */
    fun onNavigationClick() {
        if (SettingsPreferences.isBottomMenuTemplate) router.exit() else drawer.openDrawer(GravityCompat.START)
    }

    fun onAuthorized() = refreshMenu()

    fun refreshState() {
        val hasBranch = LocationPrefs.hasValidBranch
        drawer.setDrawerLockMode(if (hasBranch) DrawerLayout.LOCK_MODE_UNLOCKED else DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
        bottomBar.visibility = if (hasBranch && SettingsPreferences.isBottomMenuTemplate) View.VISIBLE else View.GONE
    }

    fun reload(recreate: Boolean) {
        refreshMenu()
        if (recreate) recreate()
    }

    fun onDeliveryUnavailable() = router.newRootScreen(NavigationScreens.startScreen())

    fun setBasketVisible(visible: Boolean) {
        bottomBar.menu.findItem(MenuTypeItem.BASKET.ordinal)?.isVisible = visible
    }

    fun updateBottomBar() {
        refreshMenu()
        refreshState()
    }

    fun resetBottomBar() {
        bottomBar.menu.findItem(MenuTypeItem.MENU.ordinal)?.isChecked = true
    }

    fun setProgressVisible(visible: Boolean) {
        progress.visibility = if (visible) View.VISIBLE else View.GONE
    }

    fun hideProgress() = setProgressVisible(false)

    fun shouldLoadCache() = loadFromCache.also { loadFromCache = true }

    /** A menu that came from the network (not the cache) ends the cache-first start. */
    fun applyCacheFlag(isCache: Boolean) = !isCache

    override fun stopLoading() = hideProgress()

    override fun refreshMenu() {
        val items = MenuItemsProvider.getItems(this, false).map {
            if (it.type == MenuTypeItem.BASKET) LeftMenuBasketItem(it.title, it.iconResId, basket.sum, it.bold) else it
        }
        leftMenuAdapter.setItems(items)
        if (bottomBar.menu.size() == 0) {
            items.filter { it.type == MenuTypeItem.MENU || it.type == MenuTypeItem.BASKET }.forEach {
                bottomBar.menu.add(0, it.type.ordinal, 0, it.title).setIcon(it.iconResId)
            }
            bottomBar.menu.add(0, MenuTypeItem.entries.size, 0, R.string.main_more).setIcon(R.drawable.ic_name)
        }
    }

    override fun onAddressSaved() = refreshMenu()

    override fun onCurrentAddressChanged() = refreshMenu()

    companion object {
        var instance: MainActivity? = null

        fun currentActivity() = instance

        /** Starts the app afresh, from its first screen. */
        fun restart(context: Context) {
            context.startActivity(
                Intent(context, MainActivity::class.java)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            )
        }
    }
}
