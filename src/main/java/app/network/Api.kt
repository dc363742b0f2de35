/*
 * Declares the app's HTTP endpoints as a Retrofit interface, so each method maps to one request
 * and returns an unexecuted Call that the caller runs with execute() or enqueue(). Relative paths
 * resolve against the base URL that ApiProvider sets up, and Gson converts JSON bodies to and from
 * the typed response classes. Many paths carry a fixed action query in the path string, and
 * Retrofit appends the @Query arguments to it. Paged lists take a limit and a last_receive_id
 * cursor, and many reads also send a timestamp.
 */
package app.network

import com.norneno.data.dto.address.Address
import com.norneno.data.dto.chat.MessageStatusBody
import com.norneno.data.ws.response.AboutResponse
import com.norneno.data.ws.response.AddressesResponse
import com.norneno.data.ws.response.AuthResponse
import com.norneno.data.ws.response.AuthorizationResponse
import com.norneno.data.ws.response.BranchDataResponse
import com.norneno.data.ws.response.CancelOrderResponse
import com.norneno.data.ws.response.CheckOffersReuseResponse
import com.norneno.data.ws.response.ClientBonusesResponse
import com.norneno.data.ws.response.ClientResponse
import com.norneno.data.ws.response.DocumentsResponse
import com.norneno.data.ws.response.FavoriteResponse
import com.norneno.data.ws.response.FeedBackResponse
import com.norneno.data.ws.response.GeocodingProtocolResponse
import com.norneno.data.ws.response.GetChatResponse
import com.norneno.data.ws.response.GetPromoOfferResponse
import com.norneno.data.ws.response.LocationsResponse
import com.norneno.data.ws.response.MessageStatusesResponse
import com.norneno.data.ws.response.NewCandidateResponse
import com.norneno.data.ws.response.NotificationResponse
import com.norneno.data.ws.response.OrderFeedBackResponse
import com.norneno.data.ws.response.OrderHistoryResponse
import com.norneno.data.ws.response.OrderLocationResponse
import com.norneno.data.ws.response.SendAddressResponse
import com.norneno.data.ws.response.SendFeedBackResponse
import com.norneno.data.ws.response.SendOrderResponse
import com.norneno.data.ws.response.SendStaticResponse
import com.norneno.data.ws.response.SendWebOrderResponse
import com.norneno.data.ws.response.SettingsResponse
import com.norneno.data.ws.response.SuccessResponse
import com.norneno.data.ws.response.TimeResponse
import com.norneno.data.ws.response.TranslateResponse
import com.norneno.data.ws.response.UnregisterAppResponse
import com.norneno.data.ws.response.UpdateFavoriteResponse
import com.norneno.data.ws.response.VacanciesResponse
import com.norneno.data.ws.response.VersionAppResponse
import com.google.gson.JsonObject

import okhttp3.MultipartBody

import kotlin.jvm.JvmSuppressWildcards

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.HeaderMap
import retrofit2.http.Headers
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Query
import retrofit2.http.QueryMap
import retrofit2.http.Url

interface Api {

    /**
     * The contentType parameter defaults to JSON and fills the Content-Type header, so callers can
     * leave it out; other JsonObject bodies still get a JSON media type from the Gson converter.
     */
    @POST("client/")
    fun updateClient(
        @Body jsonObject: JsonObject,
        @Header("Content-Type") contentType: String = "application/json",
    ): Call<ClientResponse>

    //Credentials
    @POST("client/")
    fun signIn(
        @Body jsonObject: JsonObject,
        @Header("Content-Type") contentType: String = "application/json",
    ): Call<AuthResponse>

    @POST("firm/chat/?action=send_message")
    fun sendChatMessage(
        @Body jsonObject: JsonObject,
    ): Call<SuccessResponse>

    /**
     * Same chat path as sendChatMessage but with no action in the query, so the body alone decides
     * what the server returns.
     */
    @POST("firm/chat")
    fun getChat(
        @Body jsonObject: JsonObject,
    ): Call<GetChatResponse>

    @POST("firm/chat/?action=message_statuses")
    fun getMessageStatuses(
        @Body statusIds: MessageStatusBody,
    ): Call<MessageStatusesResponse>

    /**
     * Multipart request where the image type goes in the query string and the file goes in the
     * single body part.
     */
    @Multipart
    @POST("firm/chat/?action=send_image")
    fun sendChatImage(
        @Query("name") imageType: String,
        @Part file: MultipartBody.Part,
    ): Call<SuccessResponse>

    @GET("client/?action=info")
    fun getClientInfo(
        @Query("timestamp") timeStamp: Long,
    ): Call<ClientResponse>

    /**
     * Cursor paging: a null lastReceiveId leaves last_receive_id out of the URL, and later pages
     * pass the last id already received.
     */
    @GET("client/?action=bonuses")
    fun getClientBonuses(
        @Query("limit") limit: Int,
        @Query("last_receive_id") lastReceiveId: String?,
        @Query("timestamp") timeStamp: Long,
    ): Call<ClientBonusesResponse>

    /**
     * POST with no body, so Retrofit sends an empty request body.
     */
    @POST("client/?action=sign_out")
    fun signOut(): Call<ClientResponse>

    @POST("client/?action=download")
    fun clientDownload(
        @Body order: JsonObject,
        @Header("Content-Type") contentType: String = "application/json",
    ): Call<SuccessResponse>

    @POST("client/?action=delete")
    fun deleteClient(): Call<SuccessResponse>

    @GET("client/addresses/")
    fun getAddresses(
        @Query("timestamp") timeStamp: Long,
    ): Call<AddressesResponse>

    /**
     * Sets the header statically instead of through a parameter, so callers cannot override it.
     */
    @Headers("Content-Type: application/json")
    @POST("client/address/")
    fun saveAddress(
        @Body address: Address,
    ): Call<SendAddressResponse>

    /**
     * The address to delete goes in the query string, not in the body.
     */
    @POST("client/address/?action=delete")
    fun deleteAddress(
        @Query("address_id") addressId: Int,
    ): Call<SendAddressResponse>

    @GET("firm/about/")
    fun getAbout(
        @Query("timestamp") timeStamp: Long,
    ): Call<AboutResponse>

    @GET("firm/vacancies")
    fun getVacancies(
        @Query("timestamp") timeStamp: Long,
    ): Call<VacanciesResponse>

    @GET("firm/branch/")
    fun getBranchData(
        @Query("timestamp") timeStamp: Long,
    ): Call<BranchDataResponse>

    @GET("client/favorite_items")
    fun getFavoriteItems(): Call<FavoriteResponse>

    @POST("client/favorite_items/")
    fun updateFavoriteItems(
        @Body jsonObject: JsonObject,
        @Header("Content-Type") contentType: String = "application/json",
    ): Call<UpdateFavoriteResponse>

    /**
     * Every form field goes in the query string and only the photo is a body part; a null value
     * for a nullable parameter drops that parameter or the photo part from the request.
     */
    @Multipart
    @POST("firm/vacancies/?action=new_candidate")
    fun newCandidate(
        @Query("vacancy_id") vacancyId: String?,
        @Query("name") name: String?,
        @Query("phone") phone: String?,
        @Query("email") email: String?,
        @Query("message") message: String?,
        @Query("messenger_telegram") telegram: String,
        @Query("messenger_whatsapp") whatsapp: String,
        @Query("messenger_viber") viber: String,
        @Query("messenger_facebook") facebook: String,
        @Query("date_of_birth") dateOfBirth: String,
        @Query("gender") gender: String,
        @Query("education") idEducation: String,
        @Part photo: MultipartBody.Part?,
    ): Call<NewCandidateResponse>

    @POST("application/?action=authorization")
    fun authorize(
        @Body jsonObject: JsonObject,
    ): Call<AuthorizationResponse>

    @GET("firm/geocoding/?action=protocol")
    fun getGeocodingProtocol(): Call<GeocodingProtocolResponse>

    @GET
    @JvmSuppressWildcards
    fun getUrl(
        @Url url: String,
        @QueryMap query: MutableMap<String, Any>,
        @HeaderMap headers: Map<String, String>,
    ): Call<Any>

    /**
     * POST to an absolute URL; the map is serialized by Gson as a JSON object body.
     */
    @POST
    @JvmSuppressWildcards
    fun postUrl(
        @Url url: String,
        @HeaderMap headers: Map<String, String>,
        @Body query: MutableMap<String, Any>,
    ): Call<Any>

    @GET("firm/feedback/")
    fun getFeedback(
        @Query("limit") limit: Int,
        @Query("last_receive_id") lastReceiveId: String?,
        @Query("timestamp") timeStamp: Long,
        @Query("type") feedbackType: String,
    ): Call<FeedBackResponse>

    @GET("firm/feedback/?action=orders")
    fun getFeedbackOrders(): Call<OrderFeedBackResponse>

    /**
     * Sends feedback as a GET with the text in the query string; sendFeedbackWithPhoto uses the
     * same action as a multipart POST when a file is attached.
     */
    @GET("firm/feedback/?action=new")
    fun sendFeedback(
        @Query("text") feedback: String?,
        @Query("status") status: String?,
        @Query("order_id") orderId: String?,
    ): Call<SendFeedBackResponse>

    @Multipart
    @POST("firm/feedback/?action=new")
    fun sendFeedbackWithPhoto(
        @Query("text") text: String?,
        @Query("status") status: String?,
        @Query("order_id") orderId: String?,
        @Part file: MultipartBody.Part?,
    ): Call<SendFeedBackResponse>

    /**
     * Same path as getOrderHistoryItem; the server tells them apart by whether order_id or the
     * limit/cursor pair is sent.
     */
    @GET("client/history_orders/")
    fun getOrderHistory(
        @Query("limit") limit: Int,
        @Query("last_receive_id") lastReceiveId: String?,
    ): Call<OrderHistoryResponse>

    @GET("client/history_order/?action=cancel")
    fun cancelOrder(
        @Query("order_id") orderId: String,
    ): Call<CancelOrderResponse>

    @GET("client/history_orders/")
    fun getOrderHistoryItem(
        @Query("order_id") orderId: String,
    ): Call<OrderHistoryResponse>

    @POST("firm/order/")
    fun sendOrder(
        @Body order: JsonObject,
        @Header("Content-Type") contentType: String = "application/json",
    ): Call<SendOrderResponse>

    /**
     * sendWebOrder and checkTransaction post to the same payment path and parse the same response
     * type, so the JSON body decides which operation runs.
     */
    @POST("payment/")
    fun sendWebOrder(
        @Body order: JsonObject,
        @Header("Content-Type") contentType: String = "application/json",
    ): Call<SendWebOrderResponse>

    @POST("payment/")
    fun checkTransaction(
        @Body body: JsonObject,
        @Header("Content-Type") contentType: String = "application/json",
    ): Call<SendWebOrderResponse>

    @GET("firm/locations/")
    fun getLocations(
        @Query("timestamp") timeStamp: Long,
    ): Call<LocationsResponse>

    /**
     * A null token drops the token parameter from the URL.
     */
    @GET("firm/application_uuid/?action=registration")
    fun registerApp(
        @Query("token") token: String?,
    ): Call<SendStaticResponse>

    @GET("firm/application_uuid/?action=unregistration")
    fun unregisterApp(): Call<UnregisterAppResponse>

    @GET("firm/application/?action=settings")
    fun getSettings(
        @Query("timestamp") timeStamp: Long,
    ): Call<SettingsResponse>

    @GET("firm/application?action=about")
    fun getAboutDocuments(): Call<DocumentsResponse>

    /**
     * Either null version omits its parameter from the request.
     */
    @GET("firm/application/?action=version")
    fun getVersionApp(
        @Query("current_version_os") currentVersionOS: String?,
        @Query("current_version_app") currentVersionApp: String?,
    ): Call<VersionAppResponse>

    @GET("application/?action=time_synchronization")
    fun getServerTime(
        @Query("timestamp") timeStamp: Long,
    ): Call<TimeResponse>

    /**
     * fileId has a fixed default, so callers usually pass only the timestamp, by name.
     */
    @GET("application/?action=translate")
    fun getTransactions(
        @Query("file_id") fileId: String = "30",
        @Query("timestamp") timeStamp: Long,
    ): Call<TranslateResponse>

    /**
     * Same paging parameters as the other list endpoints, in a different order.
     */
    @GET("firm/notifications/")
    fun getNotifications(
        @Query("timestamp") timeStamp: Long,
        @Query("last_receive_id") lastReceiveId: String?,
        @Query("limit") limit: Int,
    ): Call<NotificationResponse>

    @GET("client/history_order/?action=location")
    fun getOrderLocation(
        @Query("order_id") orderId: String,
    ): Call<OrderLocationResponse>

    @GET("firm/special_offers/?action=check_first_purchase_exist")
    fun checkFirstPurchase(): Call<SuccessResponse>

    @GET("firm/special_offers/?action=check_birthday")
    fun checkBirthdayOffers(): Call<SuccessResponse>

    /**
     * Promo checks send their data as JSON bodies with the same default Content-Type parameter as
     * other POSTs.
     */
    @POST("firm/special_offers/?action=check_reuse")
    fun checkOffersReuse(
        @Body jsonObject: JsonObject,
        @Header("Content-Type") contentType: String = "application/json",
    ): Call<CheckOffersReuseResponse>

    @POST("firm/special_offers/?action=get_promo_code")
    fun getPromoOffer(
        @Body promoJson: JsonObject,
        @Header("Content-Type") contentType: String = "application/json",
    ): Call<GetPromoOfferResponse>

    @POST("firm/notification_cart/?action=reminder_init")
    fun initCartReminder(): Call<SuccessResponse>

    @POST("firm/notification_cart/?action=reminder_delete")
    fun deleteCartReminder(): Call<SuccessResponse>
}
