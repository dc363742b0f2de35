package com.norneno.data.dto.bonuses

import com.google.gson.annotations.SerializedName
import java.util.Date

enum class BonusType {
    REGISTRATION, ORDER, FEEDBACK, BIRTHDAY, PROMO_CODE, GIFT, INVITATION,
    REFERRAL, REFERRAL_CODE, REFERRAL_FEEDBACK, REFERRAL_ORDER,
}

/** A line of the client's bonus history. */
data class BonusReport(
    val id: String? = null,
    val type: BonusType? = null,
    val amount: Double = 0.0,
    val date: Date? = null,
    val description: String? = null,
)

/** Bonus programme of the region. */
data class BonusesSettings(
    val enable: Boolean? = null,
    @SerializedName("referral_enable") val referralEnable: Boolean? = null,
    @SerializedName("show_reports") val showReports: Boolean? = null,
    /** Bonuses spent count towards the free-delivery sum. */
    @SerializedName("free_delivery") val freeDelivery: Boolean? = null,
    /** Bonuses spent count towards the minimum order sum. */
    @SerializedName("minimum_sum") val minimumSum: Boolean? = null,
    @SerializedName("rule_settings") val ruleSettings: RuleSettings? = null,
) {
    data class RuleSettings(val accrual: Accrual? = null, val withdraw: Withdraw? = null)

    data class Accrual(
        @SerializedName("items_percent") val itemsPercent: Double? = null,
        val decrease: Boolean? = null,
        val withdraw: Boolean? = null,
    )

    /** Share (percent) of the items' sum that bonuses may pay. */
    data class Withdraw(val items: Int? = null)
}
