/*
 * Persists objects in a size-capped DiskLruCache under the app cache directory, as Gson JSON
 * strings wrapped in Java serialization. Each operation opens the cache, does its work and closes
 * it again, so no handle is kept between calls. Keys are lowercased with Locale.ENGLISH before
 * use, and most failures are reported to Crashlytics and swallowed, so callers see a missing entry
 * instead of an exception.
 */
package com.norneno.domain.cache

import android.content.Context
import app.network.ApiProvider
import com.crashlytics.CrashlyticsManager
import com.jakewharton.disklrucache.DiskLruCache
import java.io.File
import java.io.IOException
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.util.Locale

class DiskCache(private val context: Context) : CacheStorage {

    @Throws(IOException::class)
    override fun <T> save(body: T, cacheKey: String) {
        val cacheKeyFixed = cacheKey.lowercase(Locale.ENGLISH)
        val diskCache  = openDiskCache() ?: return
        try {
            // edit returns null while another edit of the same key is still open, and in that case
            // nothing is written.
            val editor = diskCache.edit(cacheKeyFixed)
            if (editor != null) {
                // the body is stored as a serialized JSON string
                ObjectOutputStream(editor.newOutputStream(0)).use { it.writeObject(gson.toJson(body)) }
                editor.commit()
            }
        } catch (ex: Exception) {
            CrashlyticsManager.logThrowable(IllegalStateException("Couldn't saveToCache $body with error ${ex.message}"))
        } finally {
            // Every call opens its own cache instance, so closing it here pairs with the open
            // above even when writing fails.
            diskCache.close()
        }
    }

    @Throws(IOException::class)
    override fun <T> load(clazz: Class<T>, cacheKey: String): T? {
        val cacheKeyFixed = cacheKey.lowercase(Locale.ENGLISH)
        val diskCache  = openDiskCache() ?: return null
        try {
            val entry = diskCache.get(cacheKeyFixed) ?: return null
            // A stored value that is not a String turns into null through the safe cast, so load
            // returns null instead of failing.
            val json = entry.use { ObjectInputStream(it.getInputStream(0)).use { `in` -> `in`.readObject() as? String } }
            json ?: return null
            return gson.fromJson(json, clazz)
        } catch (ex: Exception) {
            CrashlyticsManager.logThrowable(IllegalStateException("Couldn't loadFromCache $clazz with error ${ex.message}"))
        } finally {
            diskCache.close()
        }
        return null
    }

    @Throws(IOException::class)
    override fun evict(cacheKey: String, byPrefix: Boolean) {
        val diskCache = openDiskCache()
        try {
            if (!byPrefix) {
                try {
                    diskCache?.remove(cacheKey.lowercase(Locale.ENGLISH))
                } catch (ex: Exception) {
                    CrashlyticsManager.logThrowable(IllegalStateException(ex))
                }
            } else {
                try {
                    val filesToRemove = arrayListOf<String>()
                    // The family is the text before the first underscore, e.g.
                    // GetBonusesCommand_20null gives GetBonusesCommand.
                    val cacheBase = cacheKey.split("_")[0]
                    val allFileNames = diskCache?.directory?.listFiles()?.map { it.name }
                    allFileNames?.forEach { allFileName->
                        val isForRemoval = allFileName.startsWith(cacheBase, ignoreCase = true)
                        if (isForRemoval) {
                            // entry files are named "<key>.0"
                            filesToRemove.add(allFileName.replace(".0", ""))
                        }
                    }
                    filesToRemove.forEach { fileToRemove->
                        diskCache?.remove(fileToRemove)
                    }
                } catch (ex: Exception) {
                    CrashlyticsManager.logThrowable(IllegalStateException(ex))
                }
            }
        } finally {
            diskCache?.close()
        }
    }

    @Throws(IOException::class)
    override fun clear() {
        val diskCache  = openDiskCache()
        // delete closes the cache and removes every file in apiCache; unlike the other operations,
        // an IOException here reaches the caller.
        diskCache?.delete()
    }

    private fun openDiskCache(): DiskLruCache? {
        val cacheDir = File(context.cacheDir, "apiCache")
        var result: DiskLruCache? = null
        try {
            // App version 1 and one value per entry; the cache trims itself to 10 MiB (10 * 1024 *
            // 1024 bytes).
            result = DiskLruCache.open(cacheDir, 1, 1, 10 * 1024 * 1024.toLong())
        } catch (e: IOException) {
            CrashlyticsManager.logThrowable(IllegalStateException("Couldn't open disk cache."))
        }
        return result
    }

    /**
     * Built once per DiskCache, on first use, by ApiProvider.
     */
    private val gson by lazy { ApiProvider.instance.buildGson() }
}
