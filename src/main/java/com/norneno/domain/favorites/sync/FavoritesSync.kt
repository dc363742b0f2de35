package com.norneno.domain.favorites.sync

interface FavoritesSync {

    fun removeFavorite(id: Int): Boolean

    fun setChangeCallback(callback: (() -> Unit)?)

    fun isFavorite(id: Int): Boolean

    fun clear()

    fun getPendingIds(): List<Int>

    fun addFavorite(id: Int): Boolean

    fun sync()
}
