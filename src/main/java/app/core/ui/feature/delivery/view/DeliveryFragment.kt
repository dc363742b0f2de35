package app.core.ui.feature.delivery.view

import app.base.screen.BaseFragment
import com.norneno.domain.di.AppComponent

/** The delivery; named in the component only. */
class DeliveryFragment : BaseFragment() {
    override fun injectDependencies(appComponent: AppComponent) = appComponent.inject(this)
}
