/*
 * Picks a map zoom level once: 2.4 on tablets, 2.8 otherwise.
 */
package app.map

import com.norneno.domain.schedule.DeviceInfo

object MapZoom {
	val zoom: Double = if (DeviceInfo.isTablet()) 2.4 else 2.8
}
