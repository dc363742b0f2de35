package com.norneno.domain.command

import com.norneno.data.ws.response.NotificationResponse
import java.io.IOException

class NotificationsRequest(private val clientToken: String?, private val page: Int) : ApiRequest<NotificationResponse>(NotificationResponse::class.java) {

    override fun cacheKey(): String {
        return "GetNotificationsCommand_$clientToken$page"
    }

    @Throws(IOException::class)
    override fun execute2(): NotificationResponse {
        return api.getNotifications(getCacheLifetime(), clientToken, page)
            .execute()
            .body()!!
    }
}
