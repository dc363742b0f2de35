/*
 * Function object that, when invoked, calls exit on the shared router.
 */
package app.newcandidate.view

import app.core.utils.router

object ClearCacheAction : () -> Unit {
    override fun invoke() = clearCache()

    private fun clearCache() {
        router.exit()
    }
}
