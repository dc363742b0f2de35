/*
 * Fetches translations through the settings api, passing the cache timestamp.
 */
package com.norneno.domain.command

import com.norneno.data.ws.response.TranslateResponse
import java.io.IOException
import java.util.Locale

class TranslateRequest : ApiRequest<TranslateResponse>(TranslateResponse::class.java) {

    /**
     * The cache key is the device language code alone, so each language gets its own cache entry.
     */
    override fun cacheKey() = Locale.getDefault().language

    @Throws(IOException::class)
    override fun execute(): TranslateResponse {
        return getSettingsApi().getTransactions(timeStamp = cacheTimestamp).execute().body()!!
    }

}
