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

  private final Provider<CachedCommandRunner> asyncManagerProvider;

  private final Provider<FavoriteItemsCommand> favoriteItemsProvider;

  public NetworkClientFactory(RepositoryModule module, Provider<Context> contextProvider,
      Provider<CachedCommandRunner> asyncManagerProvider,
      Provider<FavoriteItemsCommand> favoriteItemsProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.asyncManagerProvider = asyncManagerProvider;
    this.favoriteItemsProvider = favoriteItemsProvider;
  }

  @Override
  public FavoritesSync get() {
    return provideFavoriteRepository(module, contextProvider.get(), asyncManagerProvider.get(), favoriteItemsProvider.get());
  }

  public static NetworkClientFactory create(RepositoryModule module,
      Provider<Context> contextProvider, Provider<CachedCommandRunner> asyncManagerProvider,
      Provider<FavoriteItemsCommand> favoriteItemsProvider) {
    return new NetworkClientFactory(module, contextProvider, asyncManagerProvider, favoriteItemsProvider);
  }

  public static FavoritesSync provideFavoriteRepository(RepositoryModule instance, Context context,
      CachedCommandRunner asyncManager, FavoriteItemsCommand favoriteItems) {
    return Preconditions.checkNotNull(instance.provideFavoriteRepository(context, asyncManager, favoriteItems), "Cannot return null from a non-@Nullable @Provides method");
  }
}
