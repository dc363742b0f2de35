package com.norneno.domain.bonuscalc;

import com.norneno.data.dto.foods.SelectType;

public final class SelectTypeSwitchMappings {
   public static final int[] $EnumSwitchMapping$0 = new int[SelectType.values().length];
   public static final int[] $EnumSwitchMapping$1;

   static {
      $EnumSwitchMapping$0[SelectType.ALL_UNLIMITED.ordinal()] = 1;
      $EnumSwitchMapping$0[SelectType.ALL_ONE.ordinal()] = 2;
      $EnumSwitchMapping$0[SelectType.ONE_UNLIMITED.ordinal()] = 3;
      // ONE_ONE is held in a local so that one ordinal feeds both tables, where it gets 4 and then
      // 1.
      SelectType oneOne = SelectType.ONE_ONE;
      $EnumSwitchMapping$0[oneOne.ordinal()] = 4;
      $EnumSwitchMapping$1 = new int[SelectType.values().length];
      $EnumSwitchMapping$1[oneOne.ordinal()] = 1;
   }
}
