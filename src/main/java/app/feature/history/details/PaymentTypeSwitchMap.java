/*
 * Numbers PaymentType by ordinal for branching: ONLINE 1, GOOGLE_PAY 2, OFFLINE 3. This order
 * differs from PaymentTypeOrderSwitchMap, so the two sets of numbers are not interchangeable.
 */
package app.feature.history.details;

import com.norneno.data.dto.payment.PaymentType;

// Ordinal-to-branch table for a when-expression over PaymentType.
public final class PaymentTypeSwitchMap {
    public static final int[] $EnumSwitchMapping$0 = new int[PaymentType.values().length];

    static {
        $EnumSwitchMapping$0[PaymentType.ONLINE.ordinal()] = 1;
        $EnumSwitchMapping$0[PaymentType.GOOGLE_PAY.ordinal()] = 2;
        $EnumSwitchMapping$0[PaymentType.OFFLINE.ordinal()] = 3;
    }
}
