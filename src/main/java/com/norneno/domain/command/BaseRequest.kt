package com.norneno.domain.command

import com.norneno.data.ws.response.BaseResponse
import java.io.IOException

interface BaseRequest<RESULT : BaseResponse<*>> {
    fun getResultClass(): Class<RESULT>
    fun cacheKey(): String?
    fun setCacheTime(timestamp: Long)
    @Throws(IOException::class)
    fun execute(): RESULT
}
