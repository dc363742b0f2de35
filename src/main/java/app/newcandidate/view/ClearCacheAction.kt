package app.newcandidate.view

import app.data.mapping.getAppComponent

object ClearCacheAction : () -> Unit {
    override fun invoke() = clearCache()

    private fun clearCache() {
        getAppComponent().clearCache()
    }
}
