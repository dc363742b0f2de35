package app.search.location.fragment

import app.data.mapping.getAppComponent

object BackClickAction : () -> Unit {

    override fun invoke() {
        getAppComponent().exit()
    }
}
