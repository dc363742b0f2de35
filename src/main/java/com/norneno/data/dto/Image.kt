package com.norneno.data.dto

/** Picture of an item; the server sends a URL string or {"portrait": url}. */
data class Image(val portrait: String? = null) : java.io.Serializable
