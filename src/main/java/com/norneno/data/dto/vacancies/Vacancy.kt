package com.norneno.data.dto.vacancies

import com.google.gson.annotations.SerializedName

data class Vacancy(
    val id: String = "",
    val name: String? = null,
    @SerializedName("image_full") val imageFull: String? = null,
    @SerializedName("image_preview") val imagePreview: String? = null,
    val salary: String? = null,
    val description: String? = null,
    val cause: String? = null,
    val count: Int? = null,
    val requirements: String? = null,
    val duties: String? = null,
    val conditions: String? = null,
)
