package com.norneno.domain.bonuscalc;

import com.norneno.data.dto.TextDataType;
import com.norneno.data.dto.textdata.TextDataModelName;

public final class TextDataModelNameSwitchMappings {
   public static final int[] $EnumSwitchMapping$0 = new int[TextDataModelName.values().length];
   public static final int[] $EnumSwitchMapping$1;
   public static final int[] $EnumSwitchMapping$2;
   public static final int[] $EnumSwitchMapping$3;

   static {
      TextDataModelName selectLocation = TextDataModelName.SELECT_LOCATION;
      $EnumSwitchMapping$0[selectLocation.ordinal()] = 1;
      TextDataModelName selectAddress = TextDataModelName.SELECT_ADDRESS;
      $EnumSwitchMapping$0[selectAddress.ordinal()] = 2;
      // This array holds the same two entries as table 0, with SELECT_LOCATION as 1 and
      // SELECT_ADDRESS as 2, but it is a separate array.
      $EnumSwitchMapping$1 = new int[TextDataModelName.values().length];
      $EnumSwitchMapping$1[selectLocation.ordinal()] = 1;
      $EnumSwitchMapping$1[selectAddress.ordinal()] = 2;
      // This one is sized by TextDataType, not TextDataModelName, so its indices are TextDataType
      // ordinals.
      $EnumSwitchMapping$2 = new int[TextDataType.values().length];
      $EnumSwitchMapping$2[TextDataType.STRING.ordinal()] = 1;
      $EnumSwitchMapping$2[TextDataType.INTEGER.ordinal()] = 2;
      $EnumSwitchMapping$2[TextDataType.PHONE.ordinal()] = 3;
      $EnumSwitchMapping$2[TextDataType.EMAIL.ordinal()] = 4;
      $EnumSwitchMapping$2[TextDataType.BOOLEAN.ordinal()] = 5;
      $EnumSwitchMapping$3 = new int[TextDataModelName.values().length];
      $EnumSwitchMapping$3[TextDataModelName.PRE_ORDER_DELIVER_TO.ordinal()] = 1;
      $EnumSwitchMapping$3[TextDataModelName.PRE_ORDER_PREPARE_FOR.ordinal()] = 2;
      $EnumSwitchMapping$3[TextDataModelName.PICKUP.ordinal()] = 3;
      // The order flips here: SELECT_ADDRESS is 4 and SELECT_LOCATION is 5, whereas tables 0 and 1
      // give them 2 and 1.
      $EnumSwitchMapping$3[selectAddress.ordinal()] = 4;
      $EnumSwitchMapping$3[selectLocation.ordinal()] = 5;
      $EnumSwitchMapping$3[TextDataModelName.ADDRESS_TYPE.ordinal()] = 6;
      $EnumSwitchMapping$3[TextDataModelName.ADDRESS_DISTRICT.ordinal()] = 7;
      $EnumSwitchMapping$3[TextDataModelName.PAYMENT_TYPE.ordinal()] = 8;
   }
}
