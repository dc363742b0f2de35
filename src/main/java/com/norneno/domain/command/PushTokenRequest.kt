/*
 * Registers the app by passing the push token to registerApp; a missing response body throws
 * NullPointerException at the !!.
 */
package com.norneno.domain.command

import com.norneno.data.ws.response.SendStaticResponse
import java.io.IOException

class PushTokenRequest(private val pushToken: String) : ApiRequest<SendStaticResponse>(SendStaticResponse::class.java) {

    @Throws(IOException::class)
    override fun execute(): SendStaticResponse {
        return api.registerApp(pushToken)
            .execute()
            .body()!!
    }
}
