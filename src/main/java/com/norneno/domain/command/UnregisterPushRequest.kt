/*
 * Optionally unregisters the app first, then registers it again with the current push token and
 * returns that reply. A failed unregister throws UnknownException carrying the server error code,
 * or "0" when none is given. In that case the register call is skipped.
 */
package com.norneno.domain.command

import com.norneno.data.ws.response.SendStaticResponse
import com.norneno.data.ws.response.UnregisterAppResponse
import com.norneno.domain.exception.UnknownException
import com.push.PushToken
import java.io.IOException

class UnregisterPushRequest(private val unregister: Boolean) : ApiRequest<SendStaticResponse>(SendStaticResponse::class.java) {

    private fun unregisterIfNeeded() {
        if (unregister) {
            val body: UnregisterAppResponse = getApi().unregisterApp().execute().body()!!
            if (!body.isSuccess) {
                throw UnknownException((body.error?.code ?: 0).toString())
            }
        }
    }

    /**
     * The token may be null and is passed through unchanged.
     */
    private fun requestStatic(token: String?): SendStaticResponse {
        return getApi().registerApp(token).execute().body()!!
    }

    @Throws(IOException::class)
    override fun execute(): SendStaticResponse {
        unregisterIfNeeded()
        return requestStatic(PushToken().token)
    }

}
