/*
 * Lazily builds and caches two Retrofit implementations of Api, one for normal mode and one for
 * test mode, so callers share them. Both use one Gson configuration with custom type adapters and
 * an OkHttp client with long timeouts and a RequestInterceptor that receives the mode. The base
 * URL is either the baseUrl override or a host chosen from preferences. Setting baseUrl or calling
 * reset drops both cached clients, so the next api or testApi access rebuilds them from current
 * settings.
 */
package app.network

import com.norneno.data.dto.FieldError
import com.norneno.data.dto.Image
import com.norneno.data.dto.about.AboutWorkTime
import com.norneno.data.dto.about.SocialNetwork
import com.norneno.data.dto.delivery.TimePeriod
import com.norneno.data.dto.delivery.WorkTime
import com.norneno.data.dto.foods.DaysOfWeek
import com.norneno.data.dto.settings.FBSettings
import com.norneno.data.ws.serializers.AboutWorkTimeWeekSerializer
import com.norneno.data.ws.serializers.DateSerializer
import com.norneno.data.ws.serializers.DaysOfWeekSerializer
import com.norneno.data.ws.serializers.FBSettingsSerializer
import com.norneno.data.ws.serializers.FieldErrorSerializer
import com.norneno.data.ws.serializers.ImageSerializer
import com.norneno.data.ws.serializers.SocialNetworkSerializer
import com.norneno.data.ws.serializers.TimePeriodSerializer
import com.norneno.data.ws.serializers.WorkTimeWeekSerializer
import com.google.gson.Gson
import com.google.gson.GsonBuilder

import app.prefs.LocationPrefs
import app.prefs.SettingsPreferences

import okhttp3.OkHttpClient

import java.util.Date
import java.util.concurrent.TimeUnit

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object ApiProvider {

    /**
     * Cached clients; null means the next getter call builds a new one.
     */
    private var apiInstance: Api? = null
    private var testApiInstance: Api? = null

    /** Replaces the server's base URL when set (tests and the start point it at a server on this machine). */
    var baseUrl: String? = null
        set(value) {
            field = value
            reset()
        }

    /**
     * Lets Java-style callers use ApiProvider.instance as they would a singleton accessor.
     */
    val instance get() = this

    /**
     * Clients already built keep the URL they had, so a zone or server change only takes effect
     * after this runs.
     */
    fun reset() {
        apiInstance = null
        testApiInstance = null
    }

    /**
     * Connect and read timeouts are 60 seconds each; the interceptor gets the mode so both clients
     * share one interceptor class.
     */
    private fun buildHttpClient(testMode: Boolean): OkHttpClient {
        return OkHttpClient.Builder()
            .connectTimeout(60000, TimeUnit.MILLISECONDS)
            .readTimeout(60000, TimeUnit.MILLISECONDS)
            .addInterceptor(RequestInterceptor(testMode))
            .build()
    }

    private fun buildRetrofit(testMode: Boolean): Retrofit {
        val gson = buildGson()
        val converterFactory = GsonConverterFactory.create(gson)

        return Retrofit.Builder()
            .addConverterFactory(converterFactory)
            .baseUrl(baseUrl ?: getUrl(testMode))
            .client(buildHttpClient(testMode))
            .build()
    }

    /**
     * Public so other code can parse or write JSON with the same adapters used for network
     * responses.
     */
    fun buildGson(): Gson {
        return GsonBuilder()
            .registerTypeAdapter(WorkTime::class.java, WorkTimeWeekSerializer())
            .registerTypeAdapter(TimePeriod::class.java, TimePeriodSerializer())
            .registerTypeAdapter(AboutWorkTime::class.java, AboutWorkTimeWeekSerializer())
            .registerTypeAdapter(SocialNetwork::class.java, SocialNetworkSerializer())
            .registerTypeAdapter(Image::class.java, ImageSerializer())
            .registerTypeAdapter(Date::class.java, DateSerializer())
            .registerTypeAdapter(FBSettings::class.java, FBSettingsSerializer())
            .registerTypeAdapter(FieldError::class.java, FieldErrorSerializer())
            .registerTypeAdapter(DaysOfWeek::class.java, DaysOfWeekSerializer())
            .create()
    }

    /**
     * Checks once without the lock so later calls skip locking, and again inside the lock so two
     * threads that both saw null build only one client.
     */
    val api: Api get() {
        if (apiInstance == null) {
            synchronized(this) {
                if (apiInstance == null) {
                    apiInstance = buildRetrofit(false).create(Api::class.java)
                }
            }
        }
        return apiInstance!!
    }

    val testApi: Api get() {
        if (testApiInstance == null) {
            synchronized(this) {
                if (testApiInstance == null) {
                    testApiInstance = buildRetrofit(true).create(Api::class.java)
                }
            }
        }
        return testApiInstance!!
    }

    private fun getUrl(testMode: Boolean) = String.format(
        if (SettingsPreferences.isTestServer) "https://%1\$s.dev-server.example/api/main/v27/" else "https://%1\$s.server.example/api/main/v27/",
        if (testMode) LocationPrefs.getPointZoneTitle() else LocationPrefs.zone,
    )
}
