package com.norneno.domain.di.providers;

import android.content.Context;
import com.norneno.domain.cache.CacheStorage;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class PreferencesFactory implements Factory<CacheStorage> {
  private final AppModule module;

  private final Provider<Context> contextProvider;

  public PreferencesFactory(AppModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public CacheStorage get() {
    return provideCacheManager(module, contextProvider.get());
  }

  public static PreferencesFactory create(AppModule module, Provider<Context> contextProvider) {
    return new PreferencesFactory(module, contextProvider);
  }

  public static CacheStorage provideCacheManager(AppModule instance, Context context) {
    return Preconditions.checkNotNull(instance.provideCacheManager(context), "Cannot return null from a non-@Nullable @Provides method");
  }
}
