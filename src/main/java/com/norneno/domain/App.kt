package com.norneno.domain

import android.app.Application
import android.content.Context
import app.analytics.AnalyticsTracker
import app.prefs.SettingsPreferences
import app.session.LocationSelector
import com.github.terrakok.cicerone.Cicerone
import com.norneno.domain.bonuscalc.AppUpgradeHandler
import com.norneno.domain.di.AppComponent
import com.norneno.domain.di.AppComponentImpl
import com.norneno.domain.di.providers.AppModule
import com.norneno.presentation.base.navigation.AppRouter

class App : Application() {

    lateinit var appComponent: AppComponent
        private set

    lateinit var basket: Basket
        private set

    lateinit var upgradeHandler: AppUpgradeHandler

    lateinit var locationSelector: LocationSelector

    private val cicerone = Cicerone.create(AppRouter())

    val router get() = cicerone.router

    val navigatorHolder get() = cicerone.getNavigatorHolder()

    override fun onCreate() {
        super.onCreate()
        app = this
        basket = Basket()
        appComponent = AppComponentImpl.builder().setModule(AppModule(this, basket)).build()
        appComponent.inject(this)
        upgradeHandler.onUpgrade(SettingsPreferences.lastVersionCode, false)
        SettingsPreferences.lastVersionCode = packageManager.getPackageInfo(packageName, 0).versionCode
        AnalyticsTracker.getTracker().initialize(this)
    }

    companion object {
        private lateinit var app: App

        val instance: App @JvmName("instance") get() = app

        fun getInstance(): App = app

        fun getContext(): Context = app
    }
}
