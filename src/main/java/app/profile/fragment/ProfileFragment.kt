package app.profile.fragment

import app.base.screen.BaseFragment
import com.norneno.domain.di.AppComponent

/** The client's profile; named in the component and the analytics only. */
class ProfileFragment : BaseFragment() {
    override fun injectDependencies(appComponent: AppComponent) = appComponent.inject(this)
}
