/*
 * Callable with an empty body, for use as a no-op action.
 */
package app.basket.fragment

internal object PromoNotFoundDismiss : () -> Unit {
    override fun invoke() {}
}
