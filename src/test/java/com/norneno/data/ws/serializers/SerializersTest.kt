package com.norneno.data.ws.serializers

import app.network.ApiProvider
import com.google.gson.JsonParser
import com.norneno.data.dto.FieldError
import com.norneno.data.dto.Image
import com.norneno.data.dto.about.AboutWorkTime
import com.norneno.data.dto.about.SocialNetwork
import com.norneno.data.dto.address.Address
import com.norneno.data.dto.delivery.TimePeriod
import com.norneno.data.dto.delivery.WorkTime
import com.norneno.data.dto.foods.DaysOfWeek
import com.norneno.data.dto.geolocation.GeoAddress
import com.norneno.data.dto.settings.FBSettings
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import java.util.Calendar
import java.util.Date

class SerializersTest {
    private val gson = ApiProvider.instance.buildGson()

    private inline fun <reified T> read(json: String): T = gson.fromJson(json, T::class.java)

    @Test
    fun serverFormsReadIntoTheDataClasses() {
        val week = read<WorkTime>("""{"monday": ["10:00-14:00", "15:00-22:00"], "tuesday": ["25:00-26:00"]}""")
        assertEquals(listOf("10:00 - 14:00", "15:00 - 22:00"), week.days[0].periods.map { it.toString() })
        assertTrue("a malformed period is a day off", week.days[1].periods.isEmpty())
        assertEquals(7, week.days.size)
        assertEquals("09:00 - 18:00", read<AboutWorkTime>("""{"monday": "09:00-18:00"}""").days[0].toString())
        assertTrue(read<TimePeriod>("\"\"").isDayOff)
        assertEquals(Date(1700000000000), read<Date>("1700000000"))
        assertNull(read<Date?>("\"soon\""))
        assertEquals("https://x/p.png", read<Image>("""{"portrait": "https://x/p.png"}""").portrait)
        assertNull(read<Image?>("\"\""))
        val socials = read<SocialNetwork>("""[{"type": "vk", "link": "https://vk.com/a"}, {"type": "tiktok", "link": "t"}]""")
        assertEquals(SocialNetwork(vk = "https://vk.com/a"), socials)
        assertEquals(FBSettings("123", "Пицца"), read<FBSettings>("\"123:Пицца\""))
        assertEquals(mapOf("name" to "Введите имя"), read<FieldError>("""{"name": "Введите имя"}""").messages)
        assertTrue(read<FieldError>("[]").messages.isEmpty())
        assertEquals(listOf(1, 2, 3, 4, 5), read<DaysOfWeek>("\"1111100\"").days)
        assertTrue(read<DaysOfWeek>("\"11\"").days.isEmpty())
        assertEquals(week, read<WorkTime>(gson.toJson(week)))
    }

    @Test
    fun timePeriodsAndGeocodedAddresses() {
        val period = TimePeriod("10:00", "22:00")
        val at = { hour: Int, minute: Int -> Calendar.getInstance().apply { set(Calendar.HOUR_OF_DAY, hour); set(Calendar.MINUTE, minute) } }
        assertTrue(period.isCurrentTimeBetweenTimePeriod(at(21, 59), false))
        assertFalse(period.isCurrentTimeBetweenTimePeriod(at(10, 0), false))
        assertTrue(period.isCurrentTimeBetweenTimePeriod(at(10, 0), true))
        assertTrue(TimePeriod("00:00", "24:00").isAllDay)

        val place = JsonParser.parseString("""{"address": {"road": "Тверская", "house_number": "7"}, "lat": "55.7"}""")
        val geo = GeoAddress().apply { build(mapOf("street" to "address.road", "house" to "address.house_number", "latitude" to "lat"), place) }
        assertTrue(geo.isAddressComplete())
        val address = Address.newInstance(geo)
        assertEquals("Тверская, 7", address.addressString)
        assertEquals("55.7", address.latitude)
        assertNull("an empty coordinate is none", address.longitude)
    }
}
