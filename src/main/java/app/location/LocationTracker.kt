/*
 * Contract for starting, activating and stopping location tracking of an order, and for setting
 * its listener.
 */
package app.location

interface LocationTracker {
    fun setActive(force: Boolean)
    fun stop()
    fun setCallback(listener: LocationListener?)
    fun startTracking(orderId: String?)
}
