package app.network

import app.prefs.LocationPrefs
import app.prefs.SettingsPreferences
import app.prefs.UserSession

import okhttp3.Interceptor
import okhttp3.Response

import java.io.IOException
import java.util.Locale

/**
 * Adds to every request the device access key, the client's session and the chosen chain, city and branch.
 * The test-mode client (the point zone's locations and settings) sends the chain of the build.
 */
class RequestInterceptor(private val testMode: Boolean) : Interceptor {

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val builder = chain.request().newBuilder()
            .header("Access-Token", SettingsPreferences.accessToken ?: "")
            .header("Session-Token", UserSession.token ?: "")
            .header("Language", Locale.getDefault().language)
            .header("Chain-Id", LocationPrefs.getChainId(testMode).toString())
        if (!testMode) {
            builder.header("City-Id", LocationPrefs.getCityId().toString())
                .header("Branch-Id", LocationPrefs.getBranchId().toString())
        }
        return chain.proceed(builder.build())
    }
}
