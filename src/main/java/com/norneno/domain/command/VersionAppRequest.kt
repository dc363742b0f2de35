/*
 * Sends the device SDK level as a string and a fixed app version literal to the version endpoint,
 * and returns the parsed reply.
 */
package com.norneno.domain.command

import android.os.Build
import com.norneno.data.ws.response.VersionAppResponse
import java.io.IOException

class VersionAppRequest : ApiRequest<VersionAppResponse>(VersionAppResponse::class.java) {

    @Throws(IOException::class)
    override fun execute(): VersionAppResponse {
        return getApi().getVersionApp(Build.VERSION.SDK_INT.toString(), "7.4.2").execute().body()!!
    }

}
