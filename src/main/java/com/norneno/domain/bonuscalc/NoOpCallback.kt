/*
 * Zero-argument callback whose invoke does nothing and simply returns Unit.
 */
package com.norneno.domain.bonuscalc

internal object NoOpCallback : Function0<Unit> {
    override fun invoke() {
        // No-op
    }
}
