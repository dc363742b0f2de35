package com.norneno.data.dto.about

import com.google.gson.annotations.SerializedName
import com.norneno.data.dto.delivery.TimePeriod

/** Links to the shop's pages (see SocialNetworkSerializer for the JSON). */
data class SocialNetwork(
    val vk: String? = null,
    val fb: String? = null,
    val instagram: String? = null,
    val ok: String? = null,
)

/** Office hours, one period a day, Monday first (see AboutWorkTimeWeekSerializer for the JSON). */
data class AboutWorkTime(val days: List<TimePeriod> = listOf())

/** The "About company" page. */
data class About(
    val name: String? = null,
    val description: String? = null,
    val image: String? = null,
    val email: String? = null,
    val site: String? = null,
    @SerializedName("work_time") val workTime: AboutWorkTime? = null,
    @SerializedName("social_network") val socialNetwork: SocialNetwork? = null,
)
