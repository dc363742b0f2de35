/*
 * Dialog-configuration block that adds a cancel button whose click opens the vacancies screen
 * through the shared router.
 */
package app.newcandidate.view

import app.core.utils.router
import app.ui.dialog.DialogConfig
import app.ui.dialog.addCancelButton
import com.norneno.presentation.base.navigation.NavigationScreens

object ShowNavigationBlock : (DialogConfig) -> Unit {
    override fun invoke(config: DialogConfig) = showNavigation(config)

    private fun showNavigation(config: DialogConfig) {
        config.addCancelButton(onClick = OpenNavigationAction)
    }

    private object OpenNavigationAction : () -> Unit {
        override fun invoke() = openNavigation()

        /**
         * vacanciesScreen() is called anew on each click rather than being built once and kept.
         */
        private fun openNavigation() {
            router.openScreen(NavigationScreens.vacanciesScreen())
        }
    }
}
