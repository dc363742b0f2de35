package com.norneno.presentation.feature.aboutApp

import app.base.screen.BaseFragment
import com.norneno.domain.di.AppComponent

/** About the app; named in the component and the analytics only. */
class AboutAppFragment : BaseFragment() {
    override fun injectDependencies(appComponent: AppComponent) = appComponent.inject(this)
}
