package com.norneno.data.dto.feedback

import com.google.gson.annotations.SerializedName
import java.util.Date
import java.util.Locale

/** Mark of a review; sent lower-case as its "status". */
enum class FeedBackType { GOOD, BAD }

/** Whose reviews to list. */
enum class FeedbackFor {
    CLIENT, ALL;

    fun getLowerName() = name.lowercase(Locale.US)
}

/** A review and the shop's answer. */
data class FeedBack(
    val id: String? = null,
    val text: String? = null,
    val status: FeedBackType? = null,
    val date: Date? = null,
    val name: String? = null,
    val image: String? = null,
    val answer: String? = null,
)

/** An order the client may review. */
data class OrderFeedback(
    val id: String? = null,
    val number: String? = null,
    val date: Date? = null,
)
