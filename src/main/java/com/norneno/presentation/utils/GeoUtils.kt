package com.norneno.presentation.utils

import com.norneno.data.dto.geolocation.GeoCoordinates
import com.norneno.data.dto.locations.District

object GeoUtils {

    /** The first district one of whose polygons holds [point]. */
    fun findDistrict(point: GeoCoordinates, districts: List<District>?): District? =
        districts?.firstOrNull { district -> district.polygons?.coordinates?.any { contains(it, point) } == true }

    /** Ray casting: a point is inside when a ray from it crosses the border an odd number of times. */
    fun contains(polygon: List<GeoCoordinates>, point: GeoCoordinates): Boolean {
        var inside = false
        var j = polygon.size - 1
        for (i in polygon.indices) {
            val a = polygon[i]
            val b = polygon[j]
            if ((a.latitude > point.latitude) != (b.latitude > point.latitude) &&
                point.longitude < (b.longitude - a.longitude) * (point.latitude - a.latitude) / (b.latitude - a.latitude) + a.longitude
            ) inside = !inside
            j = i
        }
        return inside
    }
}
