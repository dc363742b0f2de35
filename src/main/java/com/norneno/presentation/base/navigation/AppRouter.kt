package com.norneno.presentation.base.navigation

import com.github.terrakok.cicerone.Router
import com.github.terrakok.cicerone.androidx.FragmentScreen

/** The app's one Cicerone router, with the names the screens call it by. */
class AppRouter : Router() {

    /** Cicerone 6's `navigateTo(screen, clearContainer)`: in 7.1 the screen carries the flag. */
    fun navigateTo(screen: FragmentScreen, clearContainer: Boolean) = navigateTo(
        if (screen.clearContainer == clearContainer) screen
        else FragmentScreen(screen.screenKey, clearContainer) { screen.createFragment(it) }
    )

    fun navigate(screen: FragmentScreen, clearContainer: Boolean) = navigateTo(screen, clearContainer)

    fun openScreen(screen: FragmentScreen, clearContainer: Boolean = screen.clearContainer) =
        navigateTo(screen, clearContainer)

    fun navigateBack() = exit()

    fun back() = exit()

    fun goBack() = exit()

}
