package com.norneno.presentation.feature.history.view

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import app.data.mapping.setVisible
import app.history.adapter.OrderHistoryAdapter
import com.norneno.data.dto.history.Order
import com.norneno.data.dto.payment.Payment
import com.norneno.data.dto.payment.PaymentStatus
import com.norneno.domain.bonuscalc.OrderStatusMapper
import com.norneno.presentation.base.view.PrimaryButtonView
import ru.NorneNo.MskNakrytPolyanu.R
import java.text.DateFormat

/** An order in the history (layout list_item_history_order): number, date and status; opens to its lines. */
open class HistoryOrderItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    private val titleView = TextView(context)
    private val statusView = TextView(context)
    private val linesView = TextView(context)
    private val mapButton = PrimaryButtonView(context).apply { setText(R.string.history_order_map) }
    private val payButton = PrimaryButtonView(context).apply { setText(R.string.history_details_pay) }
    private var expandListener: OrderHistoryAdapter.ExpandListener? = null
    private var order: Order? = null
    private var mapClick: ((String) -> Unit)? = null
    private var payClick: ((String, Payment) -> Unit)? = null

    init {
        orientation = VERTICAL
        listOf(titleView, statusView, linesView, mapButton, payButton).forEach { addView(it) }
        titleView.setOnClickListener { setExpanded(linesView.visibility != VISIBLE, animate = true) }
        mapButton.setOnClickListener { order?.id?.let { mapClick?.invoke(it) } }
        payButton.setOnClickListener {
            val id = order?.id ?: return@setOnClickListener
            order?.payment?.let { payClick?.invoke(id, it) }
        }
        setExpanded(false, animate = false)
    }

    fun setExpandListener(listener: OrderHistoryAdapter.ExpandListener) {
        expandListener = listener
    }

    fun bind(order: Order, onClick: () -> Unit) {
        this.order = order
        titleView.text = "№ ${order.number ?: ""}, ${DateFormat.getDateTimeInstance().format(order.date)}"
        statusView.text = OrderStatusMapper.getStatusText(order)
        statusView.setTextColor(OrderStatusMapper.getStatusColor(context, order))
        linesView.text = order.cartOrder.items.joinToString("\n") { "${it.name} × ${it.count}" }
        setOnClickListener { onClick() }
        payButton.setVisible(order.payment?.status == PaymentStatus.WAITING_FOR_PAYMENT && payClick != null)
        mapButton.setVisible(!OrderStatusMapper.isInactive(order) && mapClick != null)
    }

    fun setExpanded(expanded: Boolean, animate: Boolean) {
        val changed = expanded != (linesView.visibility == VISIBLE)
        linesView.setVisible(expanded)
        if (changed && animate) expandListener?.onExpandChanged(expanded)
    }

    fun setMapClickListener(listener: ((String) -> Unit)?) {
        mapClick = listener
        order?.let { mapButton.setVisible(!OrderStatusMapper.isInactive(it) && listener != null) }
    }

    fun setPayClickListener(listener: ((String, Payment) -> Unit)?) {
        payClick = listener
        payButton.setVisible(order?.payment?.status == PaymentStatus.WAITING_FOR_PAYMENT && listener != null)
    }
}
