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

  private final Provider<Basket> configProvider;

  private final Provider<CachedCommandRunner> dataSourceProvider;

  private final Provider<FavoritesSync> networkClientProvider;

  private final Provider<VacancyDataSource> apiAdapterProvider;

  public SessionManagerFactory(AppModule module, Provider<Context> contextProvider,
      Provider<Basket> configProvider, Provider<CachedCommandRunner> dataSourceProvider,
      Provider<FavoritesSync> networkClientProvider,
      Provider<VacancyDataSource> apiAdapterProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.configProvider = configProvider;
    this.dataSourceProvider = dataSourceProvider;
    this.networkClientProvider = networkClientProvider;
    this.apiAdapterProvider = apiAdapterProvider;
  }

  @Override
  public CacheControl get() {
    return provideSessionManager(module, contextProvider.get(), configProvider.get(), dataSourceProvider.get(), networkClientProvider.get(), apiAdapterProvider.get());
  }

  public static SessionManagerFactory create(AppModule module, Provider<Context> contextProvider,
      Provider<Basket> configProvider, Provider<CachedCommandRunner> dataSourceProvider,
      Provider<FavoritesSync> networkClientProvider,
      Provider<VacancyDataSource> apiAdapterProvider) {
    return new SessionManagerFactory(module, contextProvider, configProvider, dataSourceProvider, networkClientProvider, apiAdapterProvider);
  }

  public static CacheControl provideSessionManager(AppModule instance, Context context, Basket config,
      CachedCommandRunner dataSource, FavoritesSync networkClient,
      VacancyDataSource apiAdapter) {
    return Preconditions.checkNotNull(instance.provideController(context, config, dataSource, networkClient, apiAdapter), "Cannot return null from a non-@Nullable @Provides method");
  }
}
