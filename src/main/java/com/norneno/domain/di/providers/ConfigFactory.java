package com.norneno.domain.di.providers;

import com.norneno.domain.Basket;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ConfigFactory implements Factory<Basket> {
  private final AppModule module;

  public ConfigFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public Basket get() {
    return provideBasket(module);
  }

  public static ConfigFactory create(AppModule module) {
    return new ConfigFactory(module);
  }

  public static Basket provideBasket(AppModule instance) {
    return Preconditions.checkNotNull(instance.provideBasket(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
