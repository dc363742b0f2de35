package com.norneno.domain.di.providers;

import com.norneno.domain.bonuscalc.OfferRepository;
import com.norneno.domain.request.CachedCommandRunner;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class SessionFactory implements Factory<OfferRepository> {
  private final AppModule module;

  private final Provider<CachedCommandRunner> asyncManagerProvider;

  public SessionFactory(AppModule module, Provider<CachedCommandRunner> asyncManagerProvider) {
    this.module = module;
    this.asyncManagerProvider = asyncManagerProvider;
  }

  @Override
  public OfferRepository get() {
    return provideOfferRepository(module, asyncManagerProvider.get());
  }

  public static SessionFactory create(AppModule module,
      Provider<CachedCommandRunner> asyncManagerProvider) {
    return new SessionFactory(module, asyncManagerProvider);
  }

  public static OfferRepository provideOfferRepository(AppModule instance, CachedCommandRunner asyncManager) {
    return Preconditions.checkNotNull(instance.provideOfferRepository(asyncManager), "Cannot return null from a non-@Nullable @Provides method");
  }
}
