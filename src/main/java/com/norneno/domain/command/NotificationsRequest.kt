/*
 * Fetches a page of notifications after lastReceiveId, sending the cache timestamp first, then the
 * id and the limit.
 */
package com.norneno.domain.command

import com.norneno.data.ws.response.NotificationResponse
import java.io.IOException

class NotificationsRequest(private val lastReceiveId: String?, private val limit: Int) : ApiRequest<NotificationResponse>(NotificationResponse::class.java) {

    override fun cacheKey(): String {
        // The id comes before the limit here, e.g. abc and 20 give GetNotificationsCommand_abc20.
        return "GetNotificationsCommand_$lastReceiveId$limit"
    }

    @Throws(IOException::class)
    override fun execute(): NotificationResponse {
        return api.getNotifications(getCacheTimestamp(), lastReceiveId, limit)
            .execute()
            .body()!!
    }
}
