package com.norneno.domain.di.providers;

import android.content.Context;
import app.session.AuthManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class DatabaseHelperFactory implements Factory<AuthManager> {
  private final AppModule module;

  private final Provider<Context> contextProvider;

  public DatabaseHelperFactory(AppModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public AuthManager get() {
    return provideAuthorizeService(module, contextProvider.get());
  }

  public static DatabaseHelperFactory create(AppModule module, Provider<Context> contextProvider) {
    return new DatabaseHelperFactory(module, contextProvider);
  }

  public static AuthManager provideAuthorizeService(AppModule instance, Context context) {
    return Preconditions.checkNotNull(instance.provideAuthorizeService(context), "Cannot return null from a non-@Nullable @Provides method");
  }
}
