/*
 * Fetches the client profile and stores it in UserSession when the reply is fresh and not an
 * error.
 */
package com.norneno.domain.command

import app.prefs.UserSession
import com.norneno.data.ws.response.ClientResponse
import java.io.IOException

class ClientInfoRequest : ApiRequest<ClientResponse>(ClientResponse::class.java) {

    override fun cacheKey(): String {
        // The key includes the session token, so a different login never reuses another client's
        // cached reply.
        return "ClientCommand" + UserSession.getInstance().token
    }

    @Throws(IOException::class)
    override fun execute(): ClientResponse {
        val response = getApi().getClientInfo(cacheTimestamp).execute().body()
        // A cached or error reply leaves the stored client unchanged.
        if (!response!!.isCache && !response.isError) {
            UserSession.getInstance().client = response.data
        }
        return response
    }

}
