package com.norneno.domain.di.providers;

import app.session.AuthManager;
import com.norneno.domain.request.CachedCommandRunner;
import com.norneno.domain.cache.CacheStorage;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class DataSourceFactory implements Factory<CachedCommandRunner> {
  private final AppModule module;

  private final Provider<CacheStorage> storageProvider;

  private final Provider<AuthManager> dbHelperProvider;

  public DataSourceFactory(AppModule module, Provider<CacheStorage> storageProvider,
      Provider<AuthManager> dbHelperProvider) {
    this.module = module;
    this.storageProvider = storageProvider;
    this.dbHelperProvider = dbHelperProvider;
  }

  @Override
  public CachedCommandRunner get() {
    return provideDataSource(module, storageProvider.get(), dbHelperProvider.get());
  }

  public static DataSourceFactory create(AppModule module,
      Provider<CacheStorage> storageProvider, Provider<AuthManager> dbHelperProvider) {
    return new DataSourceFactory(module, storageProvider, dbHelperProvider);
  }

  public static CachedCommandRunner provideDataSource(AppModule instance, CacheStorage preferences,
      AuthManager dbHelper) {
    return Preconditions.checkNotNull(instance.provideAsyncManager(preferences, dbHelper), "Cannot return null from a non-@Nullable @Provides method");
  }
}
