package com.norneno.data.dto.settings

import androidx.annotation.StringRes
import com.google.gson.annotations.SerializedName
import com.norneno.data.dto.ActivityField
import com.norneno.data.dto.TextData
import com.norneno.data.dto.about.SocialNetwork
import com.norneno.data.dto.bonuses.BonusesSettings
import com.norneno.data.dto.payment.Payment
import ru.NorneNo.MskNakrytPolyanu.R

/** Layout of the app's menu. */
enum class Template(@StringRes val hintRes: Int) {
    SIDE_MENU(R.string.template_side_menu),
    MENU_BOTTOM(R.string.template_menu_bottom),
}

/** Look of the app (firm/application/?action=settings, "theme"). */
data class ThemeSettings(
    @SerializedName("field_of_activity") val fieldOfActivity: ActivityField? = null,
    val template: Template? = null,
    @SerializedName("bold_text_side_menu") val boldTextSideMenu: Boolean? = null,
    @SerializedName("bottom_menu_bold") val bottomMenuBold: Boolean? = null,
    @SerializedName("bottom_menu_show_titles") val bottomMenuShowTitles: Boolean? = null,
    @SerializedName("default_image") val defaultImage: String? = null,
    @SerializedName("logo_image") val logoImage: String? = null,
    @SerializedName("color_scheme") val colorScheme: ColorScheme? = null,
    @SerializedName("auto_change_theme") val autoChangeTheme: Boolean? = null,
    @SerializedName("theme_name") val themeName: String? = null,
) {
    /** Colours as hex strings ("#FF5722"). */
    data class ColorScheme(
        @SerializedName("main_color") val mainColor: String? = null,
        @SerializedName("side_menu_background_color") val sideMenuBackgroundColor: String? = null,
        @SerializedName("side_menu_text_color") val sideMenuTextColor: String? = null,
    )
}

/** Keys of the analytics services. */
data class AnalyticsSettings(
    @SerializedName("apps_flyer_key") val appsFlyerKey: String? = null,
    val facebook: FBSettings? = null,
    @SerializedName("flurry_key") val flurryKey: String? = null,
    @SerializedName("yandex_key") val yandexKey: String? = null,
)

/** Facebook app of the shop (see FBSettingsSerializer for the JSON). */
data class FBSettings(val id: String? = null, val name: String? = null)

data class OptionsSettings(
    @SerializedName("captcha_enabled") val captchaEnabled: Boolean? = null,
    @SerializedName("geolocation_mode") val geolocationMode: Boolean? = null,
)

/** Settings of the region (city) that come with the branch data. */
data class RegionalSettings(
    val info: Info? = null,
    @SerializedName("bonuses_settings") val bonusesSettings: BonusesSettings? = null,
    val fields: List<TextData>? = null,
    val chat: Chat? = null,
    @SerializedName("pre_order_settings") val preOrderSettings: PreOrderSettings? = null,
    @SerializedName("pickup_settings") val pickupSettings: PickupSettings? = null,
    /** Payment methods the checkout offers. */
    var payments: List<Payment>? = null,
) {
    data class Info(
        val notice: String? = null,
        @SerializedName("social_network") val socialNetwork: SocialNetwork? = null,
        val options: Options? = null,
    )

    data class Options(
        @SerializedName("phone_mask") val phoneMask: Boolean? = null,
        @SerializedName("order_countdown") val orderCountdown: Boolean? = null,
        @SerializedName("block_app") val isBlockApp: Boolean? = null,
        @SerializedName("special_offer_options") val specialOfferOptions: SpecialOfferOptions? = null,
    )

    data class SpecialOfferOptions(
        @SerializedName("offers_as_separate_section") val offersAsSeparateSection: Boolean? = null,
        @SerializedName("show_title_menu") val showTitleMenu: Boolean? = null,
    )

    data class Chat(
        @SerializedName("upload_files") val uploadFiles: Boolean? = null,
        @SerializedName("update_message_statuses") val updateMessageStatuses: Boolean? = null,
    )

    data class PickupSettings(@SerializedName("min_sum") val minSum: Double? = null)
}

/** Orders for a later time: whether they are taken, also while the shop works ("always") or only then ("only_work"), and how far ahead. */
data class PreOrderSettings(
    val enable: Boolean? = null,
    val always: Boolean? = null,
    @SerializedName("only_work") val onlyWork: Boolean? = null,
    @SerializedName("time_limits") val timeLimits: TimeLimits? = null,
) {
    data class TimeLimits(
        @SerializedName("delivery_limit") val deliveryLimit: Limit? = null,
        @SerializedName("pickup_limit") val pickupLimit: Limit? = null,
    )

    data class Limit(
        @SerializedName("minimum_minutes") val minimumMinutes: Int? = null,
        @SerializedName("maximum_days") val maximumDays: Long? = null,
    )
}

fun isEnable(settings: PreOrderSettings?) = settings?.enable == true

fun isAlways(settings: PreOrderSettings?) = settings?.always == true

fun isOnlyWork(settings: PreOrderSettings?) = settings?.onlyWork == true

private fun PreOrderSettings.limit(isPickup: Boolean) = if (isPickup) timeLimits?.pickupLimit else timeLimits?.deliveryLimit

/** Least minutes between now and a pre-order time. */
fun getMinimumTimeMinutes(settings: PreOrderSettings?, isPickup: Boolean): Int = settings?.limit(isPickup)?.minimumMinutes ?: 0

/** Most days ahead a pre-order may be placed (0: not limited). */
fun PreOrderSettings.getMaximumTimeDays(isPickup: Boolean): Long = limit(isPickup)?.maximumDays ?: 0L
