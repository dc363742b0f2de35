package com.norneno.data.ws.response

import com.google.gson.annotations.SerializedName
import com.norneno.data.dto.Client
import com.norneno.data.dto.about.About
import com.norneno.data.dto.address.Address
import com.norneno.data.dto.bonuses.BonusReport
import com.norneno.data.dto.chat.Message
import com.norneno.data.dto.feedback.FeedBack
import com.norneno.data.dto.feedback.OrderFeedback
import com.norneno.data.dto.geolocation.GeoProtocol
import com.norneno.data.dto.history.Order
import com.norneno.data.dto.locations.Country
import com.norneno.data.dto.message.MessageSettings
import com.norneno.data.dto.payment.D3S
import com.norneno.data.dto.settings.AnalyticsSettings
import com.norneno.data.dto.settings.OptionsSettings
import com.norneno.data.dto.settings.ThemeSettings
import com.norneno.data.dto.specialOffers.SpecialOffer
import com.norneno.data.dto.vacancies.Vacancy

// Every answer keeps its payload under "data" (see BaseResponse); named members read it.

class AboutResponse : BaseResponse<About>() {
    val about: About?
        get() = data
}

class AddressesResponse : BaseResponse<List<Address>>()

/** The saved address, with its id. */
class SendAddressResponse : BaseResponse<Address>()

class AuthResponse : BaseResponse<AuthResponse.Auth>() {
    val auth: Auth?
        get() = data

    /** State of a sign-in: code sent by SMS, call awaited, or signed in (with the session token). */
    data class Auth(
        @SerializedName("session_id") val sessionId: String? = null,
        @SerializedName("sms_send") val isSmsSend: Boolean? = null,
        @SerializedName("call_waiting") val isCallWaiting: Boolean? = null,
        @SerializedName("success") val isSuccess: Boolean? = null,
    )
}

/** Token of the device's access to the API. */
class AuthorizationResponse : BaseResponse<AuthorizationResponse.Token>() {
    data class Token(@SerializedName("access_token") val accessToken: String? = null)
}

class CancelOrderResponse : BaseResponse<Boolean>() {
    val isSuccess: Boolean
        get() = data == true
}

/** Offer id to "true" when the client may still use it. */
class CheckOffersReuseResponse : BaseResponse<Map<String, String>>()

class ClientBonusesResponse : BaseResponse<List<BonusReport>>()

class ClientResponse : BaseResponse<Client>()

class DocumentsResponse : BaseResponse<Any>()

/** Ids of the favourite items. */
class FavoriteResponse : BaseResponse<List<Int>>()

class UpdateFavoriteResponse : BaseResponse<List<Int>>()

class FeedBackResponse : BaseResponse<MutableList<FeedBack>>() {
    val feedBacks: MutableList<FeedBack>?
        get() = data
}

/** Orders the client may still review. */
class OrderFeedBackResponse : BaseResponse<List<OrderFeedback>>()

class SendFeedBackResponse : BaseResponse<Any>()

class GeocodingProtocolResponse : BaseResponse<GeocodingProtocolResponse.Data>() {
    val protocols: Data?
        get() = data

    data class Data(val search: GeoProtocol? = null, val reverse: GeoProtocol? = null)
}

class GetChatResponse : BaseResponse<List<Message>>()

/** Message id to whether the operator has read it. */
class MessageStatusesResponse : BaseResponse<Map<String, Boolean?>>() {
    val statuses: Map<String, Boolean?>?
        get() = data
}

class GetPromoOfferResponse : BaseResponse<SpecialOffer>()

class LocationsResponse : BaseResponse<List<Country>>() {
    val countries: List<Country>?
        get() = data
}

class NewCandidateResponse : BaseResponse<Any>()

class NotificationResponse : BaseResponse<Any>()

class OrderHistoryResponse : BaseResponse<List<Order>>() {
    val orders: List<Order>?
        get() = data
}

/** Where the courier of an order is (numeric strings). */
class OrderLocationResponse : BaseResponse<OrderLocationResponse.Location>() {
    data class Location(val latitude: String? = null, val longitude: String? = null)
}

class SendOrderResponse : BaseResponse<SendOrderResponse.Data>() {
    val sumToPay: Double?
        get() = data?.sumToPay

    val messageSettings: MessageSettings?
        get() = data?.messageSettings

    data class Data(
        @SerializedName("order_id") val orderId: String? = null,
        @SerializedName("sum_to_pay") val sumToPay: Double? = null,
        @SerializedName("message_settings") val messageSettings: MessageSettings? = null,
        /** An online payment is completed (a check of the transaction found it paid). */
        val completed: Boolean? = null,
        @SerializedName("3ds") val d3s: D3S? = null,
    )
}

/** An order sent for online payment, a Google Pay step or a payment check. */
class SendWebOrderResponse : BaseResponse<SendOrderResponse.Data>() {
    val orderId: String
        get() = data?.orderId ?: ""

    val sumToPay: Double?
        get() = data?.sumToPay

    val messageSettings: MessageSettings?
        get() = data?.messageSettings

    val isCompleted: Boolean
        get() = data?.completed == true

    fun get3DS(): D3S? = data?.d3s
}

/** Push token registration. */
class SendStaticResponse : BaseResponse<Boolean>() {
    fun isSuccess() = data == true
}

class UnregisterAppResponse : BaseResponse<Boolean>() {
    val isSuccess: Boolean
        get() = data == true
}

class SettingsResponse : BaseResponse<SettingsResponse.AppSettings>() {
    val settings: AppSettings?
        get() = data

    data class AppSettings(
        val theme: ThemeSettings? = null,
        @SerializedName("analytics_settings") val analyticsSettings: AnalyticsSettings? = null,
        val options: OptionsSettings? = null,
    )
}

class SuccessResponse : BaseResponse<Boolean>() {
    companion object {
        /** An answer made on the device for a request that needs no server call. */
        fun success() = SuccessResponse().apply { data = true }
    }
}

/** Server time against the device's: milliseconds to add. */
class TimeResponse : BaseResponse<TimeResponse.Time>() {
    data class Time(@SerializedName("difference_in_time") val differenceInTime: Long? = null)
}

/** Texts of the app by their resource names. */
class TranslateResponse : BaseResponse<Map<String, String>>()

class VacanciesResponse : BaseResponse<List<Vacancy>>()

class VersionAppResponse : BaseResponse<Any>()

/** Answer of a third-party geocoder, parsed JSON as it came. */
class GeoResponse(raw: Any) : ForeignResponse<Any>(raw)
