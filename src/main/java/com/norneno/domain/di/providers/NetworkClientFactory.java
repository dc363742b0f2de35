package com.norneno.domain.di.providers;

import android.content.Context;
import com.norneno.domain.command.FavoriteItemsCommand;
import com.norneno.domain.favorites.sync.FavoritesSync;
import com.norneno.domain.request.CachedCommandRunner;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class NetworkClientFactory implements Factory<FavoritesSync> {
  private final RepositoryModule module;

  private final Provider<Context> contextProvider;

  private final Provider<CachedCommandRunner> dataSourceProvider;

  private final Provider<FavoriteItemsCommand> analyticsProvider;

  public NetworkClientFactory(RepositoryModule module, Provider<Context> contextProvider,
      Provider<CachedCommandRunner> dataSourceProvider,
      Provider<FavoriteItemsCommand> analyticsProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.dataSourceProvider = dataSourceProvider;
    this.analyticsProvider = analyticsProvider;
  }

  @Override
  public FavoritesSync get() {
    return provideNetworkClient(module, contextProvider.get(), dataSourceProvider.get(), analyticsProvider.get());
  }

  public static NetworkClientFactory create(RepositoryModule module,
      Provider<Context> contextProvider, Provider<CachedCommandRunner> dataSourceProvider,
      Provider<FavoriteItemsCommand> analyticsProvider) {
    return new NetworkClientFactory(module, contextProvider, dataSourceProvider, analyticsProvider);
  }

  public static FavoritesSync provideNetworkClient(RepositoryModule instance, Context context,
      CachedCommandRunner dataSource, FavoriteItemsCommand analytics) {
    return Preconditions.checkNotNull(instance.provideFavoriteRepository(context, dataSource, analytics), "Cannot return null from a non-@Nullable @Provides method");
  }
}
