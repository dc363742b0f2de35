/*
 * Implements LocationTracker with empty methods, so no tracking happens and the listener is never
 * kept.
 */
package app.location

class EmptyLocationTracker : LocationTracker {
    override fun setActive(force: Boolean) {}
    override fun stop() {}
    override fun setCallback(listener: LocationListener?) {}
    override fun startTracking(orderId: String?) {}
}
