/*
 * Requests the server time, sending the device clock in whole seconds.
 */
package com.norneno.domain.command

import com.norneno.data.ws.response.TimeResponse
import java.io.IOException
import java.util.Calendar

class TimeRequest : ApiRequest<TimeResponse>(TimeResponse::class.java) {

    @Throws(IOException::class)
    override fun execute(): TimeResponse {
        val calendar = Calendar.getInstance()
        // Integer division drops the milliseconds. For example, 5,999 ms becomes 5.
        val time = calendar.timeInMillis / 1000
        return getSettingsApi().getServerTime(time).execute().body()!!
    }

}
