package com.norneno.domain.di.providers;

import com.norneno.domain.vacancies.VacancyDataSource;
import com.norneno.domain.request.CachedCommandRunner;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ApiAdapterFactory implements Factory<VacancyDataSource> {
  private final RepositoryModule module;

  private final Provider<CachedCommandRunner> asyncManagerProvider;

  public ApiAdapterFactory(RepositoryModule module,
      Provider<CachedCommandRunner> asyncManagerProvider) {
    this.module = module;
    this.asyncManagerProvider = asyncManagerProvider;
  }

  @Override
  public VacancyDataSource get() {
    return provideVacancyRepository(module, asyncManagerProvider.get());
  }

  public static ApiAdapterFactory create(RepositoryModule module,
      Provider<CachedCommandRunner> asyncManagerProvider) {
    return new ApiAdapterFactory(module, asyncManagerProvider);
  }

  public static VacancyDataSource provideVacancyRepository(RepositoryModule instance,
      CachedCommandRunner asyncManager) {
    return Preconditions.checkNotNull(instance.provideVacancyRepository(asyncManager), "Cannot return null from a non-@Nullable @Provides method");
  }
}
