/*
 * Maps each BonusType constant, by its ordinal, to a fixed case number from 1 to 11, so
 * switch-style branching elsewhere can test a small stable integer rather than the ordinal itself.
 */
package com.norneno.domain.bonuscalc;

import com.norneno.data.dto.bonuses.BonusType;

public final class BonusTypeSwitchMappings {
   /**
    * The array is sized to the number of BonusType constants, and any constant not assigned below
    * reads 0.
    */
   public static final int[] $EnumSwitchMapping$0 = new int[BonusType.values().length];

   static {
      $EnumSwitchMapping$0[BonusType.BIRTHDAY.ordinal()] = 1;
      $EnumSwitchMapping$0[BonusType.ORDER.ordinal()] = 2;
      $EnumSwitchMapping$0[BonusType.FEEDBACK.ordinal()] = 3;
      $EnumSwitchMapping$0[BonusType.PROMO_CODE.ordinal()] = 4;
      $EnumSwitchMapping$0[BonusType.REGISTRATION.ordinal()] = 5;
      $EnumSwitchMapping$0[BonusType.INVITATION.ordinal()] = 6;
      $EnumSwitchMapping$0[BonusType.REFERRAL.ordinal()] = 7;
      $EnumSwitchMapping$0[BonusType.REFERRAL_CODE.ordinal()] = 8;
      $EnumSwitchMapping$0[BonusType.REFERRAL_FEEDBACK.ordinal()] = 9;
      $EnumSwitchMapping$0[BonusType.REFERRAL_ORDER.ordinal()] = 10;
      $EnumSwitchMapping$0[BonusType.GIFT.ordinal()] = 11;
   }
}
