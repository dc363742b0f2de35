package com.norneno.domain.command;

import dagger.internal.Factory;

public final class SchedulerProvider implements Factory<FavoriteItemsCommand> {
  private static final SchedulerProvider INSTANCE = new SchedulerProvider();

  @Override
  public FavoriteItemsCommand get() {
    return new FavoriteItemsCommand();
  }

  public static SchedulerProvider create() {
    return INSTANCE;
  }
}
