/*
 * Contract for a key-based store of response objects: load by key and class, save, evict one key
 * or a key family, and clear everything.
 */
package com.norneno.domain.cache

import java.io.IOException

interface CacheStorage {

    @Throws(IOException::class)
    fun <T> load(clazz: Class<T>, cacheKey: String): T?

    @Throws(IOException::class)
    fun <T> save(body: T, cacheKey: String)

    @Throws(IOException::class)
    fun evict(cacheKey: String, byPrefix: Boolean)

    @Throws(IOException::class)
    fun clear()
}
