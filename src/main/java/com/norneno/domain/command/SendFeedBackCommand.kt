/*
 * Sends text feedback for an order together with its status, which goes out as its enum name in
 * lower case.
 */
package com.norneno.domain.command

import com.norneno.data.dto.feedback.FeedBackType
import com.norneno.data.ws.response.SendFeedBackResponse
import java.util.Locale

class SendFeedBackCommand(private val text: String,
                          private val status: FeedBackType,
                          private val orderId: String) : ApiRequest<SendFeedBackResponse>(SendFeedBackResponse::class.java) {

  override fun execute(): SendFeedBackResponse {
    val statusString = status.name.lowercase(Locale.US)
    return getApi().sendFeedback(text, statusString, orderId).execute().body()!!
  }

}
