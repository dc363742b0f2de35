/*
 * Records whether the policy was accepted, in its own "policy_pref" file kept apart from
 * BasePreferences and its clear.
 */
package app.prefs

import android.content.Context
import androidx.core.content.edit
import com.norneno.domain.App
import com.norneno.domain.schedule.lazyValue

internal object PolicyPreferences {
    private const val KEY_1 = "KEY_1"

    /**
     * Reads false until acceptPolicy runs, and nothing here sets it back.
     */
    val isPolicyAccepted: Boolean
        get() = sharedPreferences.getBoolean(KEY_1, false)

    fun acceptPolicy() {
        sharedPreferences.edit {
            putBoolean(KEY_1, true)
        }
    }

    private val preferencesDelegate = lazyValue {
        val application = App.instance
        application.getSharedPreferences(application.packageName + "policy_pref", Context.MODE_PRIVATE)
    }

    private val sharedPreferences by preferencesDelegate
}
