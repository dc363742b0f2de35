package app.client.ui.feature.catalog.fragment

import app.base.screen.BaseFragment
import com.norneno.domain.di.AppComponent

/** The catalog; named in the component only. */
class CatalogFragment : BaseFragment() {
    override fun injectDependencies(appComponent: AppComponent) = appComponent.inject(this)
}
