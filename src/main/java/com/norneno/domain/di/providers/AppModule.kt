/*
 * Supplies the core singletons of the graph: the app context, a UI helper, the disk cache, the
 * auth manager, and the command runner built from those last two. It also provides the controller
 * and location selector that sit on that runner. The application and basket come in through the
 * module's constructor, so the module must be created with them before the component is built.
 * Every provider is @Singleton, so one runner is shared by the offer repository, the controller
 * and RepositoryModule's sources.
 */
package com.norneno.domain.di.providers

import android.content.Context
import com.norneno.domain.App
import com.norneno.domain.Basket
import com.norneno.domain.bonuscalc.OfferRepository
import com.norneno.domain.cache.CacheStorage
import com.norneno.domain.cache.DiskCache
import com.norneno.domain.controller.CacheControl
import com.norneno.domain.controller.CacheController
import com.norneno.domain.favorites.sync.FavoritesSync
import com.norneno.domain.request.CachedCommandRunner
import com.norneno.domain.vacancies.VacancyDataSource
import com.norneno.presentation.utils.UiHelper
import app.session.AuthManager
import app.session.LocationSelector
import dagger.Module
import dagger.Provides
import javax.inject.Singleton

@Module
class AppModule(private val application: App, private val basket: Basket) {

  @Provides
  @Singleton
  fun provideAppContext(): Context {
    return application.applicationContext
  }

  @Provides @Singleton
  fun provideAppExecutors(): UiHelper {
    return UiHelper()
  }

  @Provides @Singleton
  fun provideOfferRepository(norneNoAsyncManager: CachedCommandRunner): OfferRepository {
    return OfferRepository(norneNoAsyncManager)
  }

  @Provides
  @Singleton
  fun provideLocationSelector(controller: CacheControl,
                          appExecutors: UiHelper): LocationSelector {
    // Passes the constructor-held basket directly; it is the same instance that provideBasket
    // binds.
    return LocationSelector(controller, appExecutors, basket)
  }

  @Provides @Singleton
  fun provideAsyncManager(cacheManager: CacheStorage,
                          authorizeService: AuthManager): CachedCommandRunner {
    return CachedCommandRunner(cacheManager, authorizeService)
  }

  @Provides
  @Singleton
  fun provideAuthorizeService(context: Context): AuthManager {
    return AuthManager(context)
  }

  @Provides
  @Singleton
  fun provideBasket(): Basket {
    return basket
  }

  @Provides
  @Singleton
  fun provideCacheManager(context: Context): CacheStorage {
    // CacheStorage is bound to the disk-backed implementation here; this is the single place that
    // picks the cache backend.
    return DiskCache(context)
  }

  @Provides
  @Singleton
  fun provideController(context: Context,
                        basket: Basket,
                        norneNoAsyncManager: CachedCommandRunner,
                        favoriteRepository: FavoritesSync,
                        vacancyRepository: VacancyDataSource): CacheControl {
    // The favourites and vacancy sources come from RepositoryModule, which in turn needs this
    // module's runner.
    return CacheController(context, basket, norneNoAsyncManager, favoriteRepository, vacancyRepository)
  }
}
