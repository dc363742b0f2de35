package com.norneno.domain.di.providers;

import com.norneno.domain.bonuscalc.OfferRepository;
import com.norneno.domain.request.CachedCommandRunner;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class SessionFactory implements Factory<OfferRepository> {
  private final AppModule module;

  private final Provider<CachedCommandRunner> dataSourceProvider;

  public SessionFactory(AppModule module, Provider<CachedCommandRunner> dataSourceProvider) {
    this.module = module;
    this.dataSourceProvider = dataSourceProvider;
  }

  @Override
  public OfferRepository get() {
    return provideSession(module, dataSourceProvider.get());
  }

  public static SessionFactory create(AppModule module,
      Provider<CachedCommandRunner> dataSourceProvider) {
    return new SessionFactory(module, dataSourceProvider);
  }

  public static OfferRepository provideSession(AppModule instance, CachedCommandRunner dataSource) {
    return Preconditions.checkNotNull(instance.provideCacheService(dataSource), "Cannot return null from a non-@Nullable @Provides method");
  }
}
