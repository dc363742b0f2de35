package com.norneno.data.dto

/** Fields the server wants filled before it signs a new client up: field name (name, date_of_birth, ...) to its message. */
data class FieldError(val messages: Map<String, String> = mapOf()) : JsonParcelable() {
    companion object {
        @JvmField
        val CREATOR = JsonCreator(FieldError::class.java)
    }
}
