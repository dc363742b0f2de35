/*
 * Sends an update action for the client's profile and, on a fresh successful reply, stores the
 * returned client in UserSession.
 */
package com.norneno.domain.command

import app.prefs.UserSession
import com.norneno.data.dto.Gender
import com.norneno.data.ws.response.ClientResponse
import com.google.gson.JsonObject
import java.io.IOException
import java.util.Locale

class UpdateClientRequest(private val name: String, private val dateOfBirth: String?,
                          private val gender: Gender?) : ApiRequest<ClientResponse>(ClientResponse::class.java) {

    /**
     * Built once on the first execute and reused if the request runs again.
     */
    private val json by lazy {
        JsonObject().apply {
            addProperty("action", "update")
            addProperty("name", name)
            if (!dateOfBirth.isNullOrEmpty()) {
                addProperty("date_of_birth", dateOfBirth)
            }
            gender?.let { addProperty("gender", gender.name.lowercase(Locale.US)) }
        }
    }

    @Throws(IOException::class)
    override fun execute(): ClientResponse {
        val response = api.updateClient(json)
            .execute()
            .body()!!

        // Cached or error responses leave the session client untouched.
        if (!response.isCache && !response.isError) {
            UserSession.client = response.data
        }
        return response
    }
}
