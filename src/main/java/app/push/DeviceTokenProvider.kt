package app.push

import android.content.Context
import com.push.PushToken

/**
 * Gives the token that identifies this device to the server: its push token.
 */
object DeviceTokenProvider {

    /** The push token needs no set-up on this device. */
    fun init(context: Context) {}

    fun getToken(callback: (token: String?, error: String?) -> Unit) {
        callback(PushToken().token, null)
    }
}
