/*
 * Logs a NoInternetException under the ChatFragment tag and ignores every other throwable.
 */
package app.chat.fragment

import android.util.Log
import com.norneno.domain.exception.NoInternetException

internal object ChatErrorHandler : (Throwable) -> Unit {
    override fun invoke(throwable: Throwable) {
        if (throwable is NoInternetException) Log.e("ChatFragment", "NoInternetException")
    }
}
