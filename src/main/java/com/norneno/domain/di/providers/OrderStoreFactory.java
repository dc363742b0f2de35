package com.norneno.domain.di.providers;

import app.session.LocationSelector;
import com.norneno.domain.controller.CacheControl;
import com.norneno.presentation.utils.UiHelper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class OrderStoreFactory implements Factory<LocationSelector> {
  private final AppModule module;

  private final Provider<CacheControl> controllerProvider;

  private final Provider<UiHelper> appExecutorsProvider;

  public OrderStoreFactory(AppModule module,
      Provider<CacheControl> controllerProvider, Provider<UiHelper> appExecutorsProvider) {
    this.module = module;
    this.controllerProvider = controllerProvider;
    this.appExecutorsProvider = appExecutorsProvider;
  }

  @Override
  public LocationSelector get() {
    return provideLocationSelector(module, controllerProvider.get(), appExecutorsProvider.get());
  }

  public static OrderStoreFactory create(AppModule module,
      Provider<CacheControl> controllerProvider, Provider<UiHelper> appExecutorsProvider) {
    return new OrderStoreFactory(module, controllerProvider, appExecutorsProvider);
  }

  public static LocationSelector provideLocationSelector(AppModule instance,
      CacheControl controller, UiHelper appExecutors) {
    return Preconditions.checkNotNull(instance.provideLocationSelector(controller, appExecutors), "Cannot return null from a non-@Nullable @Provides method");
  }
}
