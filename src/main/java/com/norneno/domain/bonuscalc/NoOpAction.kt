/*
 * Zero-argument callback whose invoke does nothing; ReceiverConfigurer passes it as the cancel
 * action.
 */
package com.norneno.domain.bonuscalc

internal object NoOpAction : Function0<Unit> {
    override fun invoke() {
        // No-op
    }
}
