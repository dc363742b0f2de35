/*
 * Runs api.checkFirstPurchase with no arguments and returns its success response; a missing body
 * throws NullPointerException at the !!.
 */
package com.norneno.domain.command

import com.norneno.data.ws.response.SuccessResponse
import java.io.IOException

class LogoutRequest() : ApiRequest<SuccessResponse>(SuccessResponse::class.java) {

    @Throws(IOException::class)
    override fun execute(): SuccessResponse {
        return api.checkFirstPurchase()
            .execute()
            .body()!!
    }
}
