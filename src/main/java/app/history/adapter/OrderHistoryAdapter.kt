/*
 * Shows a list of orders in a RecyclerView using two row layouts: cancelable orders get the time
 * row and all other orders get the default row. getDataViewType picks the type,
 * onCreateItemViewHolder inflates the matching holder, and onBindItem sends the order to that
 * holder's bind. Expanded state is kept in the adapter as a set of order ids, not in the views, so
 * it survives view recycling. Holders add to that set from expand callbacks and read it back on
 * each bind.
 */
package app.history.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.norneno.data.dto.history.Order
import com.norneno.data.dto.payment.Payment
import com.norneno.domain.bonuscalc.OrderStatusMapper
import com.norneno.presentation.base.adapter.loading.LoadingAdapter
import com.norneno.presentation.feature.history.view.HistoryOrderItemView
import com.norneno.presentation.feature.history.view.HistoryTimeOrderItemView
import ru.NorneNo.MskNakrytPolyanu.R

/**
 * Decides the row type: cancelable orders map to TIME_CANCELABLE_VIEW_TYPE.
 */
private val Order.isCancelable
  get() = OrderStatusMapper.isCancelable(this)

class OrderHistoryAdapter : LoadingAdapter<Order, RecyclerView.ViewHolder>() {

  // Must be assigned before any row is clicked, because the row click lambda reads it only at
  // click time.
  lateinit var listener: (Order) -> Unit
  var mapClickListener: ((String)->Unit)? = null
    set(value) {
      field = value
      // All rows must be rebound because holders copy this listener into their views only during
      // bind.
      notifyDataSetChanged()
    }
  var payClickListener: ((String, Payment) -> Unit)? = null
    set(value) {
      field = value
      notifyDataSetChanged()
    }

  // Ids of orders whose item views are currently expanded
  private val expandedIds = mutableSetOf<String>()

  // One shared function reference, handed to every time row so that row can ask the adapter to
  // redraw its position.
  private val updateItemRef = ::updateItem

  private fun updateItem(position: Int) {
    notifyItemChanged(position)
  }

  override fun getDataViewType(position: Int) = if (getItem(position).isCancelable) {
    TIME_CANCELABLE_VIEW_TYPE
  } else {
    DEFAULT_VIEW_TYPE
  }

  override fun onBindItem(holder: RecyclerView.ViewHolder, position: Int) {
    when (holder) {
      is OrderViewHolder -> holder.bind(getItem(position))
      is TimeOrderViewHolder -> holder.bind(getItem(position))
    }
  }

  override fun onCreateItemViewHolder(parent: ViewGroup, viewType: Int) = LayoutInflater.from(parent.context).run {
    when (viewType) {
      TIME_CANCELABLE_VIEW_TYPE ->
        TimeOrderViewHolder(inflate(R.layout.list_item_history_order_time, parent, false))
      else ->
        OrderViewHolder(inflate(R.layout.list_item_history_order, parent, false))
    }
  }

  interface ExpandListener {
    fun onExpandChanged(expanded: Boolean)
  }

  inner class OrderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    private val orderView = itemView as HistoryOrderItemView
    private var order: Order? = null

    init {
      orderView.setExpandListener(object : ExpandListener {
        override fun onExpandChanged(expanded: Boolean) {
          // Orders without an id are never recorded in expandedIds.
          order?.id?.let {
            if (expanded)
              expandedIds.add(it)
            else
              expandedIds.remove(it)
          }
        }
      })
    }

    fun bind(order: Order) {
      this.order = order
      orderView.bind(order) { listener(order) }
      // animate=false makes a recycled view jump straight to the stored state instead of playing
      // the expand animation.
      order.id?.let { orderView.setExpanded(expandedIds.contains(it), animate = false) }
      orderView.setMapClickListener(mapClickListener)
      orderView.setPayClickListener(payClickListener)
    }
  }

  inner class TimeOrderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    private val orderView = itemView as HistoryTimeOrderItemView
    private var order: Order? = null

    init {
      orderView.setExpandListener(object : ExpandListener {
        override fun onExpandChanged(expanded: Boolean) {
          order?.id?.let {
            if (expanded)
              expandedIds.add(it)
            else
              expandedIds.remove(it)
          }
        }
      })
    }

    fun bind(order: Order) {
      this.order = order
      // Also passes the update callback and the position at bind time, so this row can trigger
      // notifyItemChanged for itself.
      orderView.bind(order, { listener(order) }, updateItemRef, adapterPosition)
      order.id?.let { orderView.setExpanded(expandedIds.contains(it), animate = false) }
      orderView.setMapClickListener(mapClickListener)
      orderView.setPayClickListener(payClickListener)
    }
  }
}

/**
 * Values returned by getDataViewType and matched in onCreateItemViewHolder.
 */
private const val TIME_CANCELABLE_VIEW_TYPE = 1
private const val DEFAULT_VIEW_TYPE = 0
