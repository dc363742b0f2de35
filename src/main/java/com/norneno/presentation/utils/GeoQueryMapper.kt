package com.norneno.presentation.utils

import com.google.gson.JsonObject

object GeoQueryMapper {

    /** The properties of [query] as request parameters: texts as they are, other values in JSON form. */
    fun encode(query: JsonObject): MutableMap<String, Any> =
        query.entrySet().associateTo(LinkedHashMap()) { (key, value) ->
            key to if (value.isJsonPrimitive) value.asString else value.toString()
        }
}
