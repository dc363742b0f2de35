package app.basket.adapter

import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.core.utils.router
import com.norneno.data.dto.cart.CartItem
import com.norneno.domain.Basket
import com.norneno.domain.bonuscalc.BranchUseCase
import com.norneno.presentation.base.view.LoadingView
import com.norneno.presentation.base.navigation.NavigationScreens
import com.norneno.presentation.feature.basket.view.adapter.BasketItemListener

/** The basket's lines (count −/+ and remove) and, last, the promo code field. */
class BasketAdapter(
    private val basket: Basket,
    specialOfferManager: BranchUseCase,
    private val listener: BasketItemListener,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val items = mutableListOf<CartItem>()

    fun loadItems(notify: Boolean) {
        items.clear()
        items.addAll(basket.getItems())
        if (notify) notifyDataSetChanged()
    }

    fun reloadItems() = loadItems(true)

    override fun getItemCount() = items.size + 1

    override fun getItemViewType(position: Int) = if (position < items.size) 0 else 1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        if (viewType == 0) LineHolder(LinearLayout(parent.context)) else PromoHolder(LinearLayout(parent.context))

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is LineHolder) holder.bind(items[position])
    }

    private inner class LineHolder(view: LinearLayout) : RecyclerView.ViewHolder(view) {
        private val name = TextView(view.context)
        private val count = TextView(view.context)
        private val minus = Button(view.context).apply { text = "−" }
        private val plus = Button(view.context).apply { text = "+" }
        private val remove = Button(view.context).apply { text = "×" }

        init {
            listOf(name, minus, count, plus, remove).forEach { view.addView(it) }
        }

        fun bind(item: CartItem) {
            name.text = item.name
            count.text = item.count.toString()
            minus.setOnClickListener { listener.decreaseItem(item) }
            plus.setOnClickListener { listener.increaseItem(item) }
            remove.setOnClickListener { listener.removeItem(item) }
            name.setOnClickListener { router.navigateTo(NavigationScreens.cartItemScreen(item.clone()), false) }
        }
    }

    private inner class PromoHolder(view: LinearLayout) : RecyclerView.ViewHolder(view), LoadingView {
        private val code = EditText(view.context)
        private val apply = Button(view.context).apply { text = "OK" }
        private val progress = ProgressBar(view.context).apply { visibility = ProgressBar.GONE }

        init {
            listOf(code, apply, progress).forEach { view.addView(it) }
            apply.setOnClickListener { listener.applyPromoCode(code.text.toString(), this) }
        }

        override fun showProgress() {
            progress.visibility = ProgressBar.VISIBLE
        }

        override fun hideProgress() {
            progress.visibility = ProgressBar.GONE
        }
    }
}
