/*
 * Base for requests to outside services. Subclasses reach the shared Api through api, which is
 * read from ApiProvider again on every access.
 */
package com.norneno.domain.command

import app.network.Api
import app.network.ApiProvider
import com.norneno.data.ws.response.ForeignResponse

abstract class ForeignBaseRequest<T : ForeignResponse<*>>(resultClass: Class<T>, cacheTime: Long = 0) : ForeignRequest<T> {
    protected val api: Api
        get() = ApiProvider.instance.api
}
