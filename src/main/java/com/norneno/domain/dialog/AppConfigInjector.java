package com.norneno.domain.dialog;

import com.norneno.domain.Basket;

public final class AppConfigInjector {

  public static void injectAppConfig(
      ErrorHandler instance,
      Basket config
  ) {
      instance.basket = config;
  }
}
