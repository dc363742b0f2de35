/*
 * Runs the request, and if proceeding throws any exception it sends a bare request to a fallback
 * URL instead (the defaultImage setting, or a fixed URL when that is null) and returns that
 * response. An exception from the fallback request still reaches the caller.
 */
package app.network

import app.prefs.SettingsPreferences

import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

import java.io.IOException

class FallbackInterceptor : Interceptor {

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        return try {
            val originalRequest = chain.request()
            chain.proceed(originalRequest)
        } catch (e: Exception) {
            // The request could not be executed: send one to the fallback address instead
            val newRequest = Request.Builder()
                .url(SettingsPreferences.defaultImage ?: "https://google.com")
                .build()
            chain.proceed(newRequest)
        }
    }
}
