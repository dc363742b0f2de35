/*
 * Supplies display strings, preferring a server-loaded map of keys to text over the app's own
 * string resources. Loading starts when the object is first used, and again from any getter while
 * the map is empty. A flag keeps only one request in flight, and the observer is marked
 * cacheFirst. Lookups use the resource entry name as the key and fall back to the resource itself
 * or to an empty string.
 */
package com.norneno.domain.bonuscalc

import androidx.annotation.StringRes
import com.crashlytics.CrashlyticsManager
import com.norneno.data.ws.response.TranslateResponse
import com.norneno.domain.App
import com.norneno.domain.cache.CacheStorage
import com.norneno.domain.cache.DiskCache
import com.norneno.domain.command.TranslateRequest
import com.norneno.domain.controller.CacheControl
import com.norneno.domain.controller.CacheController
import com.norneno.domain.observer.CallbackObserver
import com.norneno.domain.request.CachedCommandRunner
import ru.NorneNo.MskNakrytPolyanu.R

object Translator {
    private val app = App.getInstance()
    private val sharedStorage: CacheStorage = DiskCache(app)
    private val requestRunner: CacheControl = CacheController(app, null, CachedCommandRunner(sharedStorage), null, null)
    /**
     * Keyed by resource entry name; it is replaced as a whole when a response carries data, while
     * an error leaves the earlier contents in place.
     */
    private val translations = mutableMapOf<String, String>()
    private val pluralForms = listOf("few", "many", "one", "other", "two", "zero")
    private var translationsLoading = false

    init {
        loadTranslations()
    }

    private fun getTranslation(key: String): String? {
        return translations[key]
    }

    private fun formatIfArgs(origin: String, vararg formatArgs: Any?): String {
        if (formatArgs.isEmpty()) {
            return origin
        }
        return String.format(origin, *formatArgs)
    }

    private fun getResourceEntryName(@StringRes resId: Int): String {
        val resourceName = app.resources.getResourceName(resId)
        // getResourceName gives "package:type/entry", so the part after "/" is the entry name,
        // e.g. "pkg:string/title" gives "title".
        return resourceName.split("/")[1]
    }

    private fun storeTranslations(response: TranslateResponse) {
        response.data?.let {
            // Clearing before putAll drops keys that the new response no longer contains.
            translations.clear()
            translations.putAll(it)
        }
    }

    private fun loadTranslations() {
        if (translationsLoading) return
        translationsLoading = true
        val request = TranslateRequest()
        val observer = CallbackObserver<TranslateResponse>()
        observer.cacheFirst = true
        observer.setSuccessAction { response ->
            translationsLoading = false
            storeTranslations(response)
        }
        observer.setErrorAction {
            translationsLoading = false
        }
        requestRunner.executeBase(request, observer)
    }

    fun getString(@StringRes resId: Int): String {
        // The reload does not wait for the response, so calls made before it arrives fall back to
        // the bundled resources.
        if (translations.isEmpty()) loadTranslations()

        val entryName = getResourceEntryName(resId)
        var translation = getTranslation(entryName)
        if (translation == null) {
            translation = app.getString(resId)
        }
        return translation
    }

    fun getStringByName(resName: String): String {
        if (translations.isEmpty()) loadTranslations()

        val translation = getTranslation(resName)
        if (translation != null) return translation

        val id = app.resources.getIdentifier(resName, "string", app.packageName)
        return when {
            // getIdentifier returns 0 when no string resource has that name; both that case and a
            // failing getString yield "".
            id != 0 -> try {
                app.getString(id)
            } catch (e: Exception) {
                CrashlyticsManager.logThrowable(e)
                ""
            }

            else -> ""
        }
    }

    fun getPluralString(@StringRes resId: Int, quantity: Int, vararg formatArgs: Any?): String {
        if (translations.isEmpty()) loadTranslations()

        // Strip plural suffixes so the key can be rebuilt for the given quantity
        var entryName = getResourceEntryName(resId)
        for (pluralForm in pluralForms) {
            if (entryName.endsWith("_$pluralForm")) {
                entryName = entryName.replace("_$pluralForm", "")
            }
        }
        // The text chosen from R.plurals.plurals for this quantity becomes the key suffix, e.g.
        // entry "days_one" with suffix "other" gives "days_other".
        val pluralKey = app.resources.getQuantityString(R.plurals.plurals, quantity)
        val key = "${entryName}_$pluralKey"
        val translation = getTranslation(key)
        // formatIfArgs calls String.format only when arguments are given, so the text is returned
        // as stored when there are none.
        if (translation != null) return formatIfArgs(translation, *formatArgs)

        val id = app.resources.getIdentifier(key, "string", app.packageName)
        return when {
            id != 0 -> formatIfArgs(app.getString(id), *formatArgs)

            else -> ""
        }
    }
}
