package app.sales.fragment

import app.base.screen.BaseFragment
import com.norneno.domain.di.AppComponent

/** The sales; named in the analytics only. */
class SalesFragment : BaseFragment() {
    override fun injectDependencies(appComponent: AppComponent) {}
}
