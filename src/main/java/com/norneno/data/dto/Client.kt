package com.norneno.data.dto

import com.google.gson.annotations.SerializedName

/** The signed-in client as the server knows him. */
data class Client(
    val name: String? = null,
    val phone: String? = null,
    @SerializedName("date_of_birth") val dateOfBirth: String? = null,
    val gender: Gender? = null,
    val balance: Double? = null,
)
