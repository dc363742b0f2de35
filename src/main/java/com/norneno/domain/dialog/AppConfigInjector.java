package com.norneno.domain.dialog;

import com.norneno.domain.Basket;

public final class AppConfigInjector {

  public static void injectBasket(
      ErrorHandler instance,
      Basket basket
  ) {
      instance.basket = basket;
  }
}
