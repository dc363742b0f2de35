/*
 * Sends a MessageStatusBody of message ids to the status endpoint and returns the statuses as
 * parsed. A null reply body throws at the non-null assertion.
 */
package com.norneno.domain.command

import com.norneno.data.dto.chat.MessageStatusBody
import com.norneno.data.ws.response.MessageStatusesResponse
import java.io.IOException

class MessageStatusRequest(private val messageIds: MessageStatusBody) : ApiRequest<MessageStatusesResponse>(MessageStatusesResponse::class.java) {

    @Throws(IOException::class)
    override fun execute(): MessageStatusesResponse {
        return getApi().getMessageStatuses(messageIds).execute().body()!!
    }

}
