package app.client.ui.feature.history.details

import app.base.screen.BaseFragment
import com.norneno.domain.actions.PaymentController
import com.norneno.domain.di.AppComponent

/** An order's rating; named in the component only. */
class RatingFragment : BaseFragment() {
    lateinit var payUseCase: PaymentController

    override fun injectDependencies(appComponent: AppComponent) = appComponent.inject(this)
}
