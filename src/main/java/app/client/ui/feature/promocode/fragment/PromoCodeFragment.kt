package app.client.ui.feature.promocode.fragment

import app.base.screen.BaseFragment
import com.norneno.domain.di.AppComponent

/** The promo codes; named in the component only. */
class PromoCodeFragment : BaseFragment() {
    override fun injectDependencies(appComponent: AppComponent) = appComponent.inject(this)
}
