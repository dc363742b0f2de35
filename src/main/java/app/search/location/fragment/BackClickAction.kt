/*
 * Leaves the current screen through the shared router when invoked.
 */
package app.search.location.fragment

import app.core.utils.router

object BackClickAction : () -> Unit {

    override fun invoke() {
        router.exit()
    }
}
