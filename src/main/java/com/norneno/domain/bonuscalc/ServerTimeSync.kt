/*
 * Fetches a time offset from the server and keeps it in differenceInTime for other code to read.
 * sync() returns early until LocationPrefs holds a city. It then sends a TimeRequest through a
 * CacheController backed by a disk cache. syncInProgress blocks overlapping calls and is cleared
 * by both callbacks, so a failed request does not block later calls.
 */
package com.norneno.domain.bonuscalc

import app.prefs.LocationPrefs
import com.norneno.data.ws.response.TimeResponse
import com.norneno.domain.App
import com.norneno.domain.cache.CacheStorage
import com.norneno.domain.cache.DiskCache
import com.norneno.domain.command.TimeRequest
import com.norneno.domain.controller.CacheControl
import com.norneno.domain.controller.CacheController
import com.norneno.domain.observer.CallbackObserver
import com.norneno.domain.request.CachedCommandRunner

object ServerTimeSync {

    var differenceInTime: Long = 0
        private set
    private var syncInProgress = false

    private val app = App.getInstance()
    private val sharedStorage: CacheStorage = DiskCache(app)
    private val requestRunner: CacheControl = CacheController(app, null, CachedCommandRunner(sharedStorage), null, null)

    fun sync() {
        if (LocationPrefs.getCity() == null) return
        if (syncInProgress) return
        syncInProgress = true
        val request = TimeRequest()
        val observer = CallbackObserver<TimeResponse>()
        observer.setSuccessAction {
            syncInProgress = false
            // A response without data sets the offset back to 0 rather than keeping the previous
            // value.
            differenceInTime = it.data?.differenceInTime ?: 0
        }
        observer.setErrorAction {
            syncInProgress = false
        }
        requestRunner.executeBase(request, observer)
    }
}
