/*
 * Operations for keeping a set of favorite ids and syncing it with a server.
 */
package com.norneno.domain.favorites.sync

interface FavoritesSync {

    fun removeFavorite(id: Int): Boolean

    fun setChangeCallback(callback: (() -> Unit)?)

    fun isFavorite(id: Int): Boolean

    fun clear()

    val pendingIds: List<Int>

    fun addFavorite(id: Int): Boolean

    fun sync()
}
