package app.client.ui.feature.wallet.fragment

import app.base.screen.BaseFragment
import com.norneno.domain.di.AppComponent

/** A wallet entry; named in the component only. */
class WalletDetailFragment : BaseFragment() {
    override fun injectDependencies(appComponent: AppComponent) = appComponent.inject(this)
}
