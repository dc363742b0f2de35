package com.norneno.presentation.feature.history.view

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import app.order.countdown.OrderCountdownTimer
import com.norneno.data.dto.history.Order

/** An order that may still be cancelled (layout list_item_history_order_time): it also counts down its time. */
class HistoryTimeOrderItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    HistoryOrderItemView(context, attrs) {

    private val timeView = TextView(context)
    private var timer: OrderCountdownTimer? = null

    init {
        addView(timeView, 1)
    }

    /** When the time is up the row at [position] is redrawn through [update]. */
    fun bind(order: Order, onClick: () -> Unit, update: (Int) -> Unit, position: Int) {
        bind(order, onClick)
        timer?.cancel()
        timer = OrderCountdownTimer(order).apply {
            setOnTickListener { timeText, _ -> timeView.text = timeText }
            setOnFinishListener { update(position) }
            start()
        }
    }

    override fun onDetachedFromWindow() {
        timer?.cancel()
        super.onDetachedFromWindow()
    }
}
