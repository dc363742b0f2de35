package com.norneno.domain.di.providers;

import android.content.Context;
import com.norneno.domain.Basket;
import com.norneno.domain.controller.CacheControl;
import com.norneno.domain.favorites.sync.FavoritesSync;
import com.norneno.domain.vacancies.VacancyDataSource;
import com.norneno.domain.request.CachedCommandRunner;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class SessionManagerFactory implements Factory<CacheControl> {
  private final AppModule module;

  private final Provider<Context> contextProvider;

  private final Provider<Basket> basketProvider;

  private final Provider<CachedCommandRunner> asyncManagerProvider;

  private final Provider<FavoritesSync> favoriteRepositoryProvider;

  private final Provider<VacancyDataSource> vacancyRepositoryProvider;

  public SessionManagerFactory(AppModule module, Provider<Context> contextProvider,
      Provider<Basket> basketProvider, Provider<CachedCommandRunner> asyncManagerProvider,
      Provider<FavoritesSync> favoriteRepositoryProvider,
      Provider<VacancyDataSource> vacancyRepositoryProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.basketProvider = basketProvider;
    this.asyncManagerProvider = asyncManagerProvider;
    this.favoriteRepositoryProvider = favoriteRepositoryProvider;
    this.vacancyRepositoryProvider = vacancyRepositoryProvider;
  }

  @Override
  public CacheControl get() {
    return provideController(module, contextProvider.get(), basketProvider.get(), asyncManagerProvider.get(), favoriteRepositoryProvider.get(), vacancyRepositoryProvider.get());
  }

  public static SessionManagerFactory create(AppModule module, Provider<Context> contextProvider,
      Provider<Basket> basketProvider, Provider<CachedCommandRunner> asyncManagerProvider,
      Provider<FavoritesSync> favoriteRepositoryProvider,
      Provider<VacancyDataSource> vacancyRepositoryProvider) {
    return new SessionManagerFactory(module, contextProvider, basketProvider, asyncManagerProvider, favoriteRepositoryProvider, vacancyRepositoryProvider);
  }

  public static CacheControl provideController(AppModule instance, Context context, Basket basket,
      CachedCommandRunner asyncManager, FavoritesSync favoriteRepository,
      VacancyDataSource vacancyRepository) {
    return Preconditions.checkNotNull(instance.provideController(context, basket, asyncManager, favoriteRepository, vacancyRepository), "Cannot return null from a non-@Nullable @Provides method");
  }
}
