package com.norneno.domain.di.providers;

import app.session.LocationSelector;
import com.norneno.domain.controller.CacheControl;
import com.norneno.presentation.utils.UiHelper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class OrderStoreFactory implements Factory<LocationSelector> {
  private final AppModule module;

  private final Provider<CacheControl> sessionManagerProvider;

  private final Provider<UiHelper> utilsProvider;

  public OrderStoreFactory(AppModule module,
      Provider<CacheControl> sessionManagerProvider, Provider<UiHelper> utilsProvider) {
    this.module = module;
    this.sessionManagerProvider = sessionManagerProvider;
    this.utilsProvider = utilsProvider;
  }

  @Override
  public LocationSelector get() {
    return provideOrderStore(module, sessionManagerProvider.get(), utilsProvider.get());
  }

  public static OrderStoreFactory create(AppModule module,
      Provider<CacheControl> sessionManagerProvider, Provider<UiHelper> utilsProvider) {
    return new OrderStoreFactory(module, sessionManagerProvider, utilsProvider);
  }

  public static LocationSelector provideOrderStore(AppModule instance,
      CacheControl cacheService, UiHelper utils) {
    return Preconditions.checkNotNull(instance.provideOrderService(cacheService, utils), "Cannot return null from a non-@Nullable @Provides method");
  }
}
