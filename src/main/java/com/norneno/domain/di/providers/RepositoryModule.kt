/*
 * Binds the vacancy and favourites data-source interfaces to their implementations. Each is built
 * on the shared CachedCommandRunner from AppModule and kept as a singleton.
 */
package com.norneno.domain.di.providers

import android.content.Context
import com.norneno.domain.command.FavoriteItemsCommand
import com.norneno.domain.favorites.sync.FavoritesSync
import com.norneno.domain.favorites.sync.FavoritesSyncManager
import com.norneno.domain.request.CachedCommandRunner
import com.norneno.domain.vacancies.VacancyDataSource
import com.norneno.domain.vacancies.VacancyRepositoryImpl
import dagger.Module
import dagger.Provides
import javax.inject.Singleton

@Module
class RepositoryModule {

    @Provides
    @Singleton
    fun provideVacancyRepository(
        norneNoAsyncManager: CachedCommandRunner
    ): VacancyDataSource {
        return VacancyRepositoryImpl(norneNoAsyncManager)
    }

    @Provides
    @Singleton
    fun provideFavoriteRepository(
        context: Context,
        norneNoAsyncManager: CachedCommandRunner,
        favoriteItems: FavoriteItemsCommand
    ): FavoritesSync {
        // Neither this module nor AppModule provides FavoriteItemsCommand. It must therefore be
        // injectable through its own constructor for the graph to compile.
        return FavoritesSyncManager(
            context, norneNoAsyncManager, favoriteItems
        )
    }
}
