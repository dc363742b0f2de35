package app.client.ui.feature.password.fragment

import app.base.screen.BaseFragment
import com.norneno.domain.di.AppComponent

/** The password; named in the component only. */
class PasswordFragment : BaseFragment() {
    override fun injectDependencies(appComponent: AppComponent) = appComponent.inject(this)
}
