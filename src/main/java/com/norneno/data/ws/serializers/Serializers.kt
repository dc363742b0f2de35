package com.norneno.data.ws.serializers

import com.google.gson.JsonArray
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import com.norneno.data.dto.FieldError
import com.norneno.data.dto.Image
import com.norneno.data.dto.about.AboutWorkTime
import com.norneno.data.dto.about.SocialNetwork
import com.norneno.data.dto.delivery.TimePeriod
import com.norneno.data.dto.delivery.WorkTime
import com.norneno.data.dto.delivery.WorkTimeDay
import com.norneno.data.dto.foods.DaysOfWeek
import com.norneno.data.dto.settings.FBSettings
import java.lang.reflect.Type
import java.util.Date

// Server forms of the values that differ from the classes. Each adapter writes the form it reads,
// so that answers kept in the disk cache read back the same.

/** Both directions of one value type. */
abstract class TwoWaySerializer<T> : JsonSerializer<T>, JsonDeserializer<T> {
    abstract fun read(json: JsonElement): T?

    abstract fun write(value: T): JsonElement

    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): T? = read(json)

    override fun serialize(src: T, typeOfSrc: Type, context: JsonSerializationContext): JsonElement = write(src)
}

private val DAYS = listOf("monday", "tuesday", "wednesday", "thursday", "friday", "saturday", "sunday")

private val PERIOD = Regex("""([01]\d|2[0-4]):[0-5]\d-([01]\d|2[0-4]):[0-5]\d""")

/** "10:00-22:00"; an empty or malformed string is a day off. */
class TimePeriodSerializer : TwoWaySerializer<TimePeriod>() {
    override fun read(json: JsonElement): TimePeriod {
        val text = if (json.isJsonPrimitive) json.asString.replace(" ", "") else ""
        if (!PERIOD.matches(text)) return TimePeriod.empty()
        val (begin, end) = text.split("-")
        return TimePeriod(begin, end)
    }

    override fun write(value: TimePeriod): JsonElement =
        JsonPrimitive(if (value.isDayOff) "" else "${value.beginString}-${value.endString}")
}

/** {"monday": ["10:00-14:00", "15:00-22:00"], ..., "sunday": []}: periods of each day; a missing day is a day off. */
class WorkTimeWeekSerializer : TwoWaySerializer<WorkTime>() {
    private val periods = TimePeriodSerializer()

    override fun read(json: JsonElement): WorkTime {
        val week = json as? JsonObject ?: JsonObject()
        return WorkTime(DAYS.map { day ->
            val list = week.get(day) as? JsonArray ?: JsonArray()
            WorkTimeDay(list.map { periods.read(it) }.filter { !it.isDayOff })
        })
    }

    override fun write(value: WorkTime): JsonElement = JsonObject().apply {
        value.days.forEachIndexed { i, day ->
            add(DAYS[i], JsonArray().apply { day.periods.forEach { add(periods.write(it)) } })
        }
    }
}

/** {"monday": "09:00-18:00", ..., "sunday": ""}: one period a day. */
class AboutWorkTimeWeekSerializer : TwoWaySerializer<AboutWorkTime>() {
    private val periods = TimePeriodSerializer()

    override fun read(json: JsonElement): AboutWorkTime {
        val week = json as? JsonObject ?: JsonObject()
        return AboutWorkTime(DAYS.map { day -> week.get(day)?.let { periods.read(it) } ?: TimePeriod.empty() })
    }

    override fun write(value: AboutWorkTime): JsonElement = JsonObject().apply {
        value.days.forEachIndexed { i, period -> add(DAYS[i], periods.write(period)) }
    }
}

/** [{"type": "vk", "link": "https://..."}, ...] with the types vk, fb, instagram, ok; other types are left out. */
class SocialNetworkSerializer : TwoWaySerializer<SocialNetwork>() {
    override fun read(json: JsonElement): SocialNetwork {
        val links = (json as? JsonArray ?: JsonArray()).mapNotNull { it as? JsonObject }
            .associate { it.get("type")?.asString to it.get("link")?.asString }
        return SocialNetwork(vk = links["vk"], fb = links["fb"], instagram = links["instagram"], ok = links["ok"])
    }

    override fun write(value: SocialNetwork): JsonElement = JsonArray().apply {
        listOf("vk" to value.vk, "fb" to value.fb, "instagram" to value.instagram, "ok" to value.ok).forEach { (type, link) ->
            if (link != null) add(JsonObject().apply { addProperty("type", type); addProperty("link", link) })
        }
    }
}

/** The URL string, or {"portrait": url}; an empty URL is no image. */
class ImageSerializer : TwoWaySerializer<Image>() {
    override fun read(json: JsonElement): Image? {
        val url = when {
            json.isJsonPrimitive -> json.asString
            json.isJsonObject -> json.asJsonObject.get("portrait")?.takeIf { it.isJsonPrimitive }?.asString
            else -> null
        }
        return if (url.isNullOrEmpty()) null else Image(url)
    }

    override fun write(value: Image): JsonElement = value.portrait?.let { JsonPrimitive(it) } ?: JsonNull.INSTANCE
}

/** Unix time in seconds, as a number or a string of digits; anything else is no date. */
class DateSerializer : TwoWaySerializer<Date>() {
    override fun read(json: JsonElement): Date? {
        val seconds = if (json.isJsonPrimitive) json.asString.toLongOrNull() else null
        return seconds?.let { Date(it * 1000) }
    }

    override fun write(value: Date): JsonElement = JsonPrimitive(value.time / 1000)
}

/** "app id:app name" in one string; without a name the string is the id. */
class FBSettingsSerializer : TwoWaySerializer<FBSettings>() {
    override fun read(json: JsonElement): FBSettings? {
        val text = if (json.isJsonPrimitive) json.asString else ""
        if (text.isEmpty()) return null
        val parts = text.split(":", limit = 2)
        return FBSettings(parts[0], parts.getOrNull(1))
    }

    override fun write(value: FBSettings): JsonElement =
        JsonPrimitive(listOfNotNull(value.id, value.name).joinToString(":"))
}

/** {"name": "Enter your name", ...}: field to message; an empty list ([]) means no fields. */
class FieldErrorSerializer : TwoWaySerializer<FieldError>() {
    override fun read(json: JsonElement): FieldError {
        val fields = json as? JsonObject ?: return FieldError()
        return FieldError(fields.entrySet().filter { it.value.isJsonPrimitive }.associate { it.key to it.value.asString })
    }

    override fun write(value: FieldError): JsonElement = JsonObject().apply { value.messages.forEach { (k, v) -> addProperty(k, v) } }
}

/** Seven flags, Monday first: "1111100" is Monday to Friday; a string of another length has no days. */
class DaysOfWeekSerializer : TwoWaySerializer<DaysOfWeek>() {
    override fun read(json: JsonElement): DaysOfWeek {
        val flags = if (json.isJsonPrimitive) json.asString else ""
        if (flags.length != 7) return DaysOfWeek()
        return DaysOfWeek(flags.indices.filter { flags[it] == '1' }.map { it + 1 })
    }

    override fun write(value: DaysOfWeek): JsonElement =
        JsonPrimitive((1..7).joinToString("") { if (it in value.days) "1" else "0" })
}
