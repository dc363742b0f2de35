/*
 * Keeps a local set of favorite ids in pendingFavorites and compares it with the last set known
 * from the server in serverFavorites. sync fetches the server list and merges unsynced local
 * additions and removals into it. addFavorite and removeFavorite edit the local set and schedule a
 * push 15 seconds later, which sends only the difference as an "update" request. The delayed push
 * runs on the main looper, while a fetch or push is in flight edits are refused, and the state
 * lives in plain fields with no locking.
 */
package com.norneno.domain.favorites.sync

import android.content.Context
import android.os.Handler
import android.os.Looper
import app.prefs.LocationPrefs
import com.norneno.data.ws.response.FavoriteResponse
import com.norneno.data.ws.response.UpdateFavoriteResponse
import com.norneno.domain.command.FavoriteItemsCommand
import com.norneno.domain.command.UpdateFavoriteRequest
import com.norneno.domain.request.CachedCommandRunner
import com.norneno.domain.observer.CallbackObserver
import com.google.gson.JsonArray
import com.google.gson.JsonObject

class FavoritesSyncManager(
    context: Context,
    private val asyncManager: CachedCommandRunner,
    private val favoriteCommand: FavoriteItemsCommand,
) : FavoritesSync {

    private val handler: Handler by lazy { Handler(Looper.getMainLooper()) }
    private val syncRunnable: Runnable by lazy { Runnable { pushChanges() } }
    private val serverFavorites = mutableListOf<Int>()
    private val pendingFavorites = mutableListOf<Int>()

    private var syncScheduled = false
    private var requestInFlight = false
    private var fetching = false

    private var changeCallback: (() -> Unit)? = null
        /**
         * Setting a callback fires it at once if server data is already loaded, so a late
         * subscriber still gets a first notification; an empty server list does not trigger this
         * call.
         */
        @JvmName("updateChangeCallback") set(value) {
            field = value
            if (serverFavorites.isNotEmpty()) value?.invoke()
        }

    override fun removeFavorite(id: Int): Boolean {
        // Returns false while a fetch or push is running and leaves the set unchanged. Removing an
        // id that is not in the set returns true and schedules nothing.
        if (requestInFlight) return false
        if (pendingFavorites.contains(id)) {
            pendingFavorites.remove(id)
            scheduleSync()
        }
        return true
    }

    override fun isFavorite(id: Int): Boolean {
        // Answers from the local set, so the result includes edits not yet pushed.
        return pendingFavorites.contains(id)
    }

    /**
     * Returns the same list instance, not a copy, so later edits show through.
     */
    override val pendingIds: List<Int> get() = pendingFavorites

    override fun addFavorite(id: Int): Boolean {
        if (requestInFlight) return false
        if (!pendingFavorites.contains(id)) {
            pendingFavorites.add(id)
            scheduleSync()
        }
        return true
    }

    override fun sync() {
        fetchFavorites()
    }

    override fun setChangeCallback(callback: (() -> Unit)?) {
        changeCallback = callback
    }

    override fun clear() {
        handler.removeCallbacks(syncRunnable)
        syncScheduled = false
        requestInFlight = false
        fetching = false
        serverFavorites.clear()
        pendingFavorites.clear()
    }

    /**
     * Builds the difference between the two sets. For example, server [1,2] and pending [2,3] give
     * add [3] and delete [1]. It returns null when the sets match, so no request is sent.
     */
    private fun buildUpdateRequest(): JsonObject? {
        val add = pendingFavorites.filter { it !in serverFavorites }
        val delete = serverFavorites.filter { it !in pendingFavorites }
        if (add.isEmpty() && delete.isEmpty()) return null

        val json = JsonObject()
        json.addProperty("action", "update")
        json.addProperty("chain_id", LocationPrefs.getChainId())

        val items = JsonObject()
        if (add.isNotEmpty()) {
            val array = JsonArray()
            add.forEach { array.add(it) }
            items.add("add", array)
        }
        if (delete.isNotEmpty()) {
            val array = JsonArray()
            delete.forEach { array.add(it) }
            items.add("delete", array)
        }
        json.add("items", items)

        return json
    }

    private fun fetchFavorites() {
        requestInFlight = true
        fetching = true
        asyncManager.clear()

        val requestCallback = CallbackObserver<FavoriteResponse>()
        requestCallback.setForceUpdate(true)
        requestCallback.onError {
            requestInFlight = false
            fetching = false
        }
        requestCallback.onSuccess { response ->
            requestInFlight = false
            fetching = false
            // Null data leaves both sets untouched, although the in-flight flags have already been
            // cleared.
            val items = response.data ?: return@onSuccess
            // The differences are computed before serverFavorites is overwritten so unsynced local
            // edits survive. For example, old server [1,2], pending [2,3] and new server [1,2,4]
            // give delete [1] and add [3], so pending becomes [2,4,3].
            val add = pendingFavorites.filter { it !in serverFavorites }
            val delete = serverFavorites.filter { it !in pendingFavorites }
            serverFavorites.clear()
            serverFavorites.addAll(items)
            pendingFavorites.clear()
            pendingFavorites.addAll(items.filter { it !in delete } + add.filter { it !in items })
            changeCallback?.invoke()
        }
        asyncManager.executeCommand(favoriteCommand, requestCallback)
    }

    // local changes are pushed to the server after a delay
    private fun scheduleSync() {
        // Edits made while a push is already scheduled join it instead of starting another timer.
        if (syncScheduled) return
        syncScheduled = true
        handler.postDelayed(syncRunnable, 15_000)
    }

    private fun pushChanges() {
        // While a fetch is running, the push retries after another 15 seconds. syncScheduled stays
        // true in the meantime, so new edits do not queue extra runs.
        if (fetching) {
            handler.postDelayed(syncRunnable, 15_000)
            return
        }

        val json = buildUpdateRequest()
        if (json == null) {
            // With nothing to send, the flag is cleared so the next edit can schedule a new push.
            syncScheduled = false
            return
        }

        requestInFlight = true
        asyncManager.clear()

        val updateCallback = CallbackObserver<UpdateFavoriteResponse>()
        updateCallback.onSuccess {
            // Edits are refused while this request is in flight, so pendingFavorites still holds
            // exactly the set that was sent.
            serverFavorites.clear()
            serverFavorites.addAll(pendingFavorites)
            requestInFlight = false
            syncScheduled = false
        }
        // After an error the difference remains. It is sent again only when a later add or remove
        // that changes the set schedules a new push.
        updateCallback.onError {
            requestInFlight = false
            syncScheduled = false
        }

        val updateCommand = UpdateFavoriteRequest(json)
        asyncManager.executeCommand(updateCommand, updateCallback)
    }
}
