package com.norneno.presentation.utils

import com.norneno.data.dto.geolocation.GeoCoordinates
import com.norneno.data.dto.locations.District
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test

class GeoUtilsTest {
    private fun square(lat: Double, lon: Double) = listOf(
        GeoCoordinates(lat, lon), GeoCoordinates(lat, lon + 1), GeoCoordinates(lat + 1, lon + 1), GeoCoordinates(lat + 1, lon),
    )

    @Test
    fun pointFindsTheDistrictWhosePolygonHoldsIt() {
        val north = District(polygons = District.Polygons(listOf(square(56.0, 37.0))))
        val south = District(polygons = District.Polygons(listOf(square(10.0, 10.0), square(55.0, 37.0))))
        val districts = listOf(District(), north, south)
        assertSame(north, GeoUtils.findDistrict(GeoCoordinates(56.5, 37.5), districts))
        assertSame(south, GeoUtils.findDistrict(GeoCoordinates(55.2, 37.9), districts))
        assertNull(GeoUtils.findDistrict(GeoCoordinates(57.5, 37.5), districts))
        assertNull(GeoUtils.findDistrict(GeoCoordinates(56.5, 37.5), null))
    }
}
