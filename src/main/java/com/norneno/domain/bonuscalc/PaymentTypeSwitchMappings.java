package com.norneno.domain.bonuscalc;

import com.norneno.data.dto.payment.PaymentType;
import com.norneno.data.dto.textdata.TextDataModelName;

public final class PaymentTypeSwitchMappings {
   public static final int[] $EnumSwitchMapping$0 = new int[PaymentType.values().length];
   public static final int[] $EnumSwitchMapping$1;

   static {
      $EnumSwitchMapping$0[PaymentType.GOOGLE_PAY.ordinal()] = 1;
      $EnumSwitchMapping$0[PaymentType.ONLINE.ordinal()] = 2;
      $EnumSwitchMapping$0[PaymentType.OFFLINE.ordinal()] = 3;
      // The second table is sized by TextDataModelName, so every ordinal of that enum other than
      // CHANGE reads 0.
      $EnumSwitchMapping$1 = new int[TextDataModelName.values().length];
      $EnumSwitchMapping$1[TextDataModelName.CHANGE.ordinal()] = 1;
   }
}
