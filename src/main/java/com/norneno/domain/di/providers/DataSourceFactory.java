package com.norneno.domain.di.providers;

import app.session.AuthManager;
import com.norneno.domain.request.CachedCommandRunner;
import com.norneno.domain.cache.CacheStorage;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class DataSourceFactory implements Factory<CachedCommandRunner> {
  private final AppModule module;

  private final Provider<CacheStorage> cacheManagerProvider;

  private final Provider<AuthManager> authorizeServiceProvider;

  public DataSourceFactory(AppModule module, Provider<CacheStorage> cacheManagerProvider,
      Provider<AuthManager> authorizeServiceProvider) {
    this.module = module;
    this.cacheManagerProvider = cacheManagerProvider;
    this.authorizeServiceProvider = authorizeServiceProvider;
  }

  @Override
  public CachedCommandRunner get() {
    return provideAsyncManager(module, cacheManagerProvider.get(), authorizeServiceProvider.get());
  }

  public static DataSourceFactory create(AppModule module,
      Provider<CacheStorage> cacheManagerProvider, Provider<AuthManager> authorizeServiceProvider) {
    return new DataSourceFactory(module, cacheManagerProvider, authorizeServiceProvider);
  }

  public static CachedCommandRunner provideAsyncManager(AppModule instance, CacheStorage cacheManager,
      AuthManager authorizeService) {
    return Preconditions.checkNotNull(instance.provideAsyncManager(cacheManager, authorizeService), "Cannot return null from a non-@Nullable @Provides method");
  }
}
