package app.client.ui.feature.wallet.fragment

import app.base.screen.BaseFragment
import com.norneno.domain.di.AppComponent

/** The wallet; named in the component only. */
class WalletFragment : BaseFragment() {
    override fun injectDependencies(appComponent: AppComponent) = appComponent.inject(this)
}
