package com.norneno.presentation.feature.history.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.ScrollView
import app.data.mapping.setVisible
import app.location.LocationListener
import app.order.OrderInfoBuilder
import com.norneno.data.dto.geolocation.GeoCoordinates
import com.norneno.data.dto.history.Order
import com.norneno.data.dto.payment.PaymentStatus
import com.norneno.domain.bonuscalc.OrderStatusMapper
import com.norneno.presentation.base.view.LoadingView
import com.norneno.presentation.base.view.PrimaryButtonView
import com.norneno.presentation.base.view.ProgressView
import com.norneno.presentation.base.view.titlelist.TitleListView
import com.norneno.presentation.feature.maps.GeoLocationView
import ru.NorneNo.MskNakrytPolyanu.R

/** An order's details (layout fragment_history_details): its sections, the courier on the map, and the repeat, review, cancel and pay buttons. */
class HistoryDetailsView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs), LoadingView, LocationListener {

    /** The courier's last position, at the map's centre; shown once one is known. */
    val courierMap = GeoLocationView(context).apply { visibility = View.GONE }

    private val sections = LinearLayout(context).apply { orientation = VERTICAL }
    private val repeatButton = button(R.string.general_repeat)
    private val feedbackButton = button(R.string.history_details_feedback)
    private val cancelButton = button(R.string.history_details_cancel)
    private val payButton = button(R.string.history_details_pay)
    private val progress = ProgressView(context).apply { visibility = View.GONE }

    init {
        addView(progress)
        addView(ScrollView(context).apply {
            addView(LinearLayout(context).apply {
                orientation = VERTICAL
                addView(sections)
                addView(courierMap, LayoutParams(LayoutParams.MATCH_PARENT, resources.displayMetrics.widthPixels / 2))
                listOf(repeatButton, feedbackButton, cancelButton, payButton).forEach { addView(it) }
            })
        })
    }

    private fun button(text: Int) = PrimaryButtonView(context).apply { setText(text) }

    fun bind(order: Order) {
        sections.removeAllViews()
        OrderInfoBuilder.buildOrderSections(context, order).forEach { (title, fields) ->
            sections.addView(TitleListView(context).apply { fill(title, fields, sections) })
        }
        cancelButton.setVisible(OrderStatusMapper.isCancelable(order))
        payButton.setVisible(order.payment?.status == PaymentStatus.WAITING_FOR_PAYMENT)
    }

    fun setRepeatClick(action: () -> Unit) = repeatButton.setOnClickListener { action() }

    fun setWriteFeedback(action: () -> Unit) = feedbackButton.setOnClickListener { action() }

    fun setCancelClick(action: () -> Unit) = cancelButton.setOnClickListener { action() }

    fun setPayClick(action: () -> Unit) = payButton.setOnClickListener { action() }

    override fun onLocation(location: Pair<Double, Double>) {
        courierMap.visibility = View.VISIBLE
        courierMap.moveCamera(GeoCoordinates(location.first, location.second))
    }

    override fun showProgress() {
        progress.visibility = View.VISIBLE
    }

    override fun hideProgress() {
        progress.visibility = View.GONE
    }
}
