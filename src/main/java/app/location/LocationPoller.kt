/*
 * Polls the server for an order's location every five seconds on the main thread and passes the
 * parsed coordinates to the listener. startTracking stores the order id and starts polling unless
 * polling is already active. setActive(true) restarts the chain, and stop removes the pending
 * poll. Each poll builds an OrderLocationRequest and runs it through the injected CacheControl.
 */
package app.location

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.norneno.data.ws.response.OrderLocationResponse
import com.norneno.domain.App
import com.norneno.domain.command.OrderLocationRequest
import com.norneno.domain.controller.CacheControl
import com.norneno.domain.observer.CallbackObserver
import javax.inject.Inject

class LocationPoller : LocationTracker {

    @Inject
    lateinit var context: Context

    @Inject
    lateinit var norneNoController: CacheControl

    private val handler = Handler(Looper.getMainLooper())
    private var callback: LocationListener? = null
    private var orderId: String? = null
    private var active = false
    private var failCount = 0

    init {
        App.instance.appComponent.inject(this)
    }

    override fun startTracking(orderId: String?) {
        this.orderId = orderId
        // If polling is already active, only the id changes, and the running chain uses the new id
        // on its next poll.
        setActive(false)
    }

    override fun setActive(force: Boolean) {
        if (active && !force) return
        // Stopping first clears any queued poll, so only one polling chain runs at a time.
        stop()
        handler.post(pollRunnable)
        active = true
    }

    override fun stop() {
        handler.removeCallbacks(pollRunnable)
        norneNoController.stopAsync()
        active = false
    }

    override fun setCallback(listener: LocationListener?) {
        callback = listener
    }

    // Requests the order location every 5 seconds
    private val pollRunnable = object : Runnable {
        override fun run() {
            requestLocation()
            // A poll that called stop has left active false, so it does not reschedule. A missing
            // order id still reschedules.
            if (active) handler.postDelayed(this, 5 * 1000)
        }
    }

    private fun requestLocation() {
        val id = orderId ?: return
        val request = OrderLocationRequest(id)
        // failCount counts polls made with no listener and is reset only on the stop below. The
        // third such poll stops tracking.
        if (callback == null) failCount++
        if (failCount > 2) {
            stop()
            failCount = 0
            return
        }
        val observer = CallbackObserver<OrderLocationResponse>().apply {
            setSuccessAction { response: OrderLocationResponse ->
                val lat = response.data?.latitude?.toDoubleOrNull()
                val lon = response.data?.longitude?.toDoubleOrNull()
                // Coordinates arrive as strings. The listener gets a pair only when both parse as
                // doubles.
                if (lat != null && lon != null) {
                    callback?.onLocation(lat to lon)
                }
            }
        }
        norneNoController.executeBase(request, observer)
    }
}
