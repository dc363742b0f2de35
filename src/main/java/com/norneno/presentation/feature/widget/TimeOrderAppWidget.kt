package com.norneno.presentation.feature.widget

import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.Context
import android.widget.RemoteViews
import com.norneno.data.ws.response.OrderHistoryResponse
import com.norneno.domain.App
import com.norneno.domain.bonuscalc.OrderStatusMapper
import com.norneno.domain.command.OrderHistoryRequest
import com.norneno.domain.controller.CacheControl
import com.norneno.domain.observer.CallbackObserver
import java.text.SimpleDateFormat
import java.util.Locale
import ru.NorneNo.MskNakrytPolyanu.R

/** The home-screen widget: the time of the client's active order. */
class TimeOrderAppWidget : AppWidgetProvider() {

    lateinit var dataManager: CacheControl

    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        App.instance.appComponent.inject(this)
        val observer = CallbackObserver<OrderHistoryResponse>()
        observer.setSuccessAction { response ->
            val order = response.orders?.firstOrNull { OrderStatusMapper.isCountdownActive(it) }
            val views = RemoteViews(context.packageName, R.layout.widget_time_order)
            views.setTextViewText(R.id.widgetOrderTime, order?.let {
                SimpleDateFormat("HH:mm", Locale.getDefault()).format(it.datePreOrder ?: it.date) + " " +
                    OrderStatusMapper.getStatusText(it)
            })
            appWidgetManager.updateAppWidget(appWidgetIds, views)
        }
        dataManager.executeBase(OrderHistoryRequest(null, 1), observer)
    }
}
