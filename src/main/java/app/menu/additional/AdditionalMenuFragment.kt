/*
 * Shows the additional menu as a RecyclerView list. Items from MenuItemsProvider go into a
 * MenuAdapter, and a tap on a row passes its MenuTypeItem to the inherited callbacks, viewed as
 * LeftMenuNavigator, through setCurrentItem(type, true, false). The view binding exists from
 * onCreateView until onDestroy.
 */
package app.menu.additional

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import app.base.screen.ToolbarFragment
import app.binding.AdditionalBinding
import app.leftmenu.LeftMenuNavigator
import com.norneno.domain.bonuscalc.MenuItemsProvider
import com.norneno.domain.di.AppComponent

/**
 * Страница доп. меню
 */
class AdditionalMenuFragment : ToolbarFragment() {

    private var binding: AdditionalBinding? = null

    private val viewBinding
        get() = binding!!

    /**
     * When callbacks is null, taps on rows are ignored.
     */
    private inline val navigationListener: LeftMenuNavigator?
        get() = callbacks

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = AdditionalBinding.inflate(inflater, container, false)
        return viewBinding.root
    }

    override fun onDestroy() {
        super.onDestroy()
        binding = null
    }

    override fun injectDependencies(appComponent: AppComponent) {
        appComponent.inject(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        configureToolbar(binding!!.additionalToolbar)

        // Items are built again each time the view is created, so they reflect settings current at
        // that moment.
        val items = MenuItemsProvider.getItems(context, true)

        val adapter = MenuAdapter()
        // Only the tapped item's type reaches the navigator, not the MenuItem itself.
        adapter.itemClickListener = {
            navigationListener?.setCurrentItem(it, true, false)
        }
        adapter.setItems(items)

        with(viewBinding.additionalLeftDrawer) {
            layoutManager = LinearLayoutManager(this@AdditionalMenuFragment.context)
            this.adapter = adapter
            // Item animations are disabled; setItems always refreshes the whole list.
            itemAnimator = null
        }
    }

    companion object {
        fun newInstance(): AdditionalMenuFragment {
            return AdditionalMenuFragment()
        }
    }
}
