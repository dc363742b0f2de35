package app.profile.fragment

import app.base.screen.BaseFragment
import com.norneno.domain.di.AppComponent

/** The client's card; named in the analytics only. */
class UserCardFragment : BaseFragment() {
    override fun injectDependencies(appComponent: AppComponent) {}
}
