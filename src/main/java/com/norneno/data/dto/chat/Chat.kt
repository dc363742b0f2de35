package com.norneno.data.dto.chat

import com.google.gson.annotations.SerializedName
import java.util.Date

enum class ChatUser { OPERATOR, CLIENT }

enum class MessageStatus { SENT, READED }

/** A chat message: text or image, from the client or an operator. */
data class Message(
    val id: Int = 0,
    val date: Date = Date(),
    var status: MessageStatus = MessageStatus.SENT,
    val from: ChatUser = ChatUser.CLIENT,
    val text: String? = null,
    val image: String? = null,
) {
    fun setReadedStatus() {
        status = MessageStatus.READED
    }
}

/** Body of the request for the read marks of messages. */
data class MessageStatusBody(@SerializedName("messages_ids") val messagesIds: List<Int>)
