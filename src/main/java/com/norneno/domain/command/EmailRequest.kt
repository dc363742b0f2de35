/*
 * Posts {"email": email} to the client download endpoint and returns its success reply. The
 * address is sent exactly as given, without any checks.
 */
package com.norneno.domain.command

import com.norneno.data.ws.response.SuccessResponse
import com.google.gson.JsonObject
import java.io.IOException

class EmailRequest(private val email: String) : ApiRequest<SuccessResponse>(SuccessResponse::class.java) {

    @Throws(IOException::class)
    override fun execute(): SuccessResponse {
        val body = JsonObject()
        body.addProperty("email", email)
        return getApi().clientDownload(body).execute().body()!!
    }

}
