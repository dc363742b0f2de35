package com.norneno.domain.di.providers;

import com.norneno.presentation.utils.UiHelper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class UtilsFactory implements Factory<UiHelper> {
  private final AppModule module;

  public UtilsFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public UiHelper get() {
    return provideAppExecutors(module);
  }

  public static UtilsFactory create(AppModule module) {
    return new UtilsFactory(module);
  }

  public static UiHelper provideAppExecutors(AppModule instance) {
    return Preconditions.checkNotNull(instance.provideAppExecutors(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
