package com.norneno.domain.di.providers;

import com.norneno.domain.vacancies.VacancyDataSource;
import com.norneno.domain.request.CachedCommandRunner;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ApiAdapterFactory implements Factory<VacancyDataSource> {
  private final RepositoryModule module;

  private final Provider<CachedCommandRunner> dataSourceProvider;

  public ApiAdapterFactory(RepositoryModule module,
      Provider<CachedCommandRunner> dataSourceProvider) {
    this.module = module;
    this.dataSourceProvider = dataSourceProvider;
  }

  @Override
  public VacancyDataSource get() {
    return provideApiAdapter(module, dataSourceProvider.get());
  }

  public static ApiAdapterFactory create(RepositoryModule module,
      Provider<CachedCommandRunner> dataSourceProvider) {
    return new ApiAdapterFactory(module, dataSourceProvider);
  }

  public static VacancyDataSource provideApiAdapter(RepositoryModule instance,
      CachedCommandRunner dataSource) {
    return Preconditions.checkNotNull(instance.provideVacancyRepository(dataSource), "Cannot return null from a non-@Nullable @Provides method");
  }
}
