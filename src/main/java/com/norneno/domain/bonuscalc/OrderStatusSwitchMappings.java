/*
 * Lookup tables that turn OrderStatus constants into small case numbers for switch statements,
 * indexed by ordinal. The first table covers three statuses and the second covers fourteen. Any
 * status not listed keeps the default 0. Both arrays are sized to the full enum, so every ordinal
 * is a valid index.
 */
package com.norneno.domain.bonuscalc;

import com.norneno.data.dto.history.OrderStatus;

public final /* synthetic */ class OrderStatusSwitchMappings {
    public static final int[] $EnumSwitchMapping$0 = new int[OrderStatus.values().length];
    public static final int[] $EnumSwitchMapping$1;

    static {
        // These locals are reused when filling the second table.
        OrderStatus notProcessed = OrderStatus.STATUS_NOT_PROCESSED;
        $EnumSwitchMapping$0[notProcessed.ordinal()] = 1;
        OrderStatus canceled = OrderStatus.STATUS_CANCELED;
        $EnumSwitchMapping$0[canceled.ordinal()] = 2;
        OrderStatus inDone = OrderStatus.STATUS_IN_DONE;
        $EnumSwitchMapping$0[inDone.ordinal()] = 3;
        $EnumSwitchMapping$1 = new int[OrderStatus.values().length];
        // Numbers are only meaningful within one table: STATUS_CANCELED is 2 in the first table
        // but 4 in the second, while STATUS_NOT_PROCESSED is 1 in both.
        $EnumSwitchMapping$1[notProcessed.ordinal()] = 1;
        $EnumSwitchMapping$1[OrderStatus.STATUS_CONFIRMED.ordinal()] = 2;
        $EnumSwitchMapping$1[OrderStatus.STATUS_CREATION.ordinal()] = 3;
        $EnumSwitchMapping$1[canceled.ordinal()] = 4;
        $EnumSwitchMapping$1[OrderStatus.STATUS_WAIT_TO_KITCHEN.ordinal()] = 5;
        $EnumSwitchMapping$1[OrderStatus.STATUS_IN_KITCHEN.ordinal()] = 6;
        $EnumSwitchMapping$1[OrderStatus.STATUS_IN_COOKED.ordinal()] = 7;
        $EnumSwitchMapping$1[OrderStatus.STATUS_IN_ASSEMBLY.ordinal()] = 8;
        $EnumSwitchMapping$1[OrderStatus.STATUS_IN_WAIT_REMADE.ordinal()] = 9;
        $EnumSwitchMapping$1[OrderStatus.STATUS_IN_READY_TO_TRANSIT.ordinal()] = 10;
        $EnumSwitchMapping$1[OrderStatus.STATUS_IN_TRANSIT.ordinal()] = 11;
        $EnumSwitchMapping$1[inDone.ordinal()] = 12;
        $EnumSwitchMapping$1[OrderStatus.STATUS_PART_REFUND.ordinal()] = 13;
        $EnumSwitchMapping$1[OrderStatus.STATUS_NOT_PAID.ordinal()] = 14;
    }
}
