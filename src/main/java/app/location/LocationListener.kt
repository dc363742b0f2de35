/*
 * Receives coordinates; LocationPoller passes latitude first and longitude second.
 */
package app.location

interface LocationListener {
    fun onLocation(location: Pair<Double, Double>)
}
