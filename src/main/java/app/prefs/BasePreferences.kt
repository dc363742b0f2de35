/*
 * Gives subclasses typed read and write helpers over one private SharedPreferences file, named by
 * the app package name followed by the subclass's preferencesName. Every put goes through the
 * core-ktx edit extension, which applies each change as its own edit. Nullable puts store false, 0
 * or 0L in place of null. Maps are flattened into a string set. Objects become JSON through the
 * Gson built by ApiProvider and are read back with any failure logged to Crashlytics and returned
 * as null. clear wipes the whole file, and overrides must call it.
 */
package app.prefs

import android.content.Context
import androidx.annotation.CallSuper
import androidx.core.content.edit
import app.network.ApiProvider
import com.crashlytics.CrashlyticsManager
import com.norneno.domain.App
import com.norneno.domain.schedule.lazyValue

/**
 * Base preferences class.
 * Note:
 * Don't forget to define at the inheritor [preferencesName].
 */
abstract class BasePreferences {

    /**
     * The file name joins the package name and preferencesName with no separator, so a package
     * "com.x" with "settings_pref" gives the file "com.xsettings_pref".
     */
    private val preferencesDelegate = lazyValue {
        val application = App.instance
        application.getSharedPreferences(application.packageName + preferencesName, Context.MODE_PRIVATE)
    }
    protected val sharedPreferences by preferencesDelegate

    /**
     * Kotlin's lazy builds the Gson instance on first use, so a subclass that never serializes
     * objects never builds it.
     */
    private val gsonLazy = lazy {
        ApiProvider.instance.buildGson()
    }
    private val gson by gsonLazy

    abstract val preferencesName: String

    @CallSuper
    open fun clear() {
        sharedPreferences.edit {
            clear()
        }
    }

    @Suppress("SameParameterValue")
    protected fun getBoolean(key: String, defValue: Boolean) = sharedPreferences.getBoolean(key, defValue)

    /**
     * A null value is stored as false rather than removing the key; putInt and putLong store 0 in
     * the same way.
     */
    protected fun putBoolean(key: String, value: Boolean?) {
        sharedPreferences.edit {
            putBoolean(key, value ?: false)
        }
    }

    protected fun getInt(key: String, defValue: Int) = sharedPreferences.getInt(key, defValue)

    protected fun putInt(key: String, value: Int?) {
        sharedPreferences.edit {
            putInt(key, value ?: 0)
        }
    }

    protected fun getLong(key: String, defValue: Long) = sharedPreferences.getLong(key, defValue)

    protected fun putLong(key: String, value: Long?) {
        sharedPreferences.edit {
            putLong(key, value ?: 0)
        }
    }

    /**
     * Each set entry is split at its first underscore only: "city_New_York" gives key "city" and
     * value "New_York". An entry with no underscore gives its key mapped to null. A missing key
     * gives an empty map, and set order is not kept.
     */
    protected fun getStringMap(key: String): Map<String, String?> {
        val flattenMap = sharedPreferences.getStringSet(key, setOf())
        val map = mutableMapOf<String, String?>()
        flattenMap?.forEach { entry ->
            val split = entry.split("_", limit = 2)
            val k = split.getOrNull(0)
            val v = split.getOrNull(1)
            if (k != null) {
                map[k] = v
            }
        }
        return map
    }

    /**
     * Entries with null values are left out, so they read back as absent rather than as null. The
     * new set replaces the whole previous set under the key.
     */
    protected fun putStringMap(key: String, values: Map<String, String?>) {
        val flattenMap = mutableSetOf<String>()
        values.forEach { (k, v) ->
            if (v != null) {
                flattenMap.add("${k}_$v")
            }
        }
        sharedPreferences.edit {
            putStringSet(key, flattenMap)
        }
    }

    protected fun getString(key: String, defValue: String?) = sharedPreferences.getString(key, defValue)

    protected fun putString(key: String, value: String?) {
        sharedPreferences.edit {
            putString(key, value)
        }
    }

    /**
     * Returns null when the key is missing or parsing throws; the error is logged, not rethrown.
     */
    protected fun <T> getObject(key: String, classOfT: Class<T>): T? {
        var result: T? = null
        val jsonString = sharedPreferences.getString(key, null)
        if (jsonString != null) {
            try {
                result = gson.fromJson(jsonString, classOfT)
            } catch (e: Exception) {
                CrashlyticsManager.logMessage("getJsonObject error " + e.message + ")")
            }
        }
        return result
    }

    /**
     * Returns null if serialization throws. Passing that null to putString removes the key, since
     * SharedPreferences drops a key given a null string.
     */
    protected fun toJson(json: Any?): String? {
        var result: String? = null

        try {
            result = gson.toJson(json)
        } catch (e: Exception) {
            CrashlyticsManager.logMessage("createJsonString error " + e.message + ")")
        }
        return result
    }

}
