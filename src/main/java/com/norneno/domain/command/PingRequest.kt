/*
 * Runs api.checkBirthdayOffers with no arguments and returns its success response; a missing body
 * throws NullPointerException.
 */
package com.norneno.domain.command

import com.norneno.data.ws.response.SuccessResponse
import java.io.IOException

class PingRequest : ApiRequest<SuccessResponse>(SuccessResponse::class.java) {

    @Throws(IOException::class)
    override fun execute(): SuccessResponse {
        return api.checkBirthdayOffers()
            .execute()
            .body()!!
    }
}
