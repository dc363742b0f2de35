/*
 * Holds the string that GooglePayManager.getActivityResult returns whenever result data is
 * present.
 */
package com.norneno.domain.payment

object GooglePayConstants {

    val cancelledCode = "GOOGLE_PAY_CANCELLED"
}
