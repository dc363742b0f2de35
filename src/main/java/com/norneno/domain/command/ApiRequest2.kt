package com.norneno.domain.command

import com.norneno.data.ws.response.BaseResponse
import java.io.IOException

interface ApiRequest2<RESULT : BaseResponse<*>> {
    fun getResultClass(): Class<RESULT>
    fun cacheKey(): String?
    fun setCacheTime(cacheTime: Long)
    @Throws(IOException::class)
    fun execute(): RESULT
    @Throws(IOException::class)
    fun execute2(): RESULT = execute()
}
