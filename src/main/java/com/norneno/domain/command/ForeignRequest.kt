/*
 * Contract for a request that runs once and returns a ForeignResponse subtype, or throws
 * IOException.
 */
package com.norneno.domain.command

import com.norneno.data.ws.response.ForeignResponse
import java.io.IOException

interface ForeignRequest<RESULT : ForeignResponse<*>> {
    @Throws(IOException::class)
    fun execute(): RESULT
}
