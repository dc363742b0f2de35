package com.norneno.presentation.feature.main.activity

import androidx.fragment.app.FragmentActivity
import com.github.terrakok.cicerone.Back
import com.github.terrakok.cicerone.BackTo
import com.github.terrakok.cicerone.Command
import com.github.terrakok.cicerone.Forward
import com.github.terrakok.cicerone.Replace
import com.github.terrakok.cicerone.androidx.AppNavigator
import com.github.terrakok.cicerone.androidx.FragmentScreen

/** The navigator of the main screen; [screens] lists the screens shown, the root first. */
class NavigationStack(activity: FragmentActivity, containerId: Int) : AppNavigator(activity, containerId) {

    val screens = mutableListOf<FragmentScreen>()

    override fun applyCommand(command: Command) {
        super.applyCommand(command)
        when (command) {
            is Forward -> screens += command.screen as FragmentScreen
            is Replace -> { screens.removeLastOrNull(); screens += command.screen as FragmentScreen }
            is Back -> if (screens.size > 1) screens.removeAt(screens.lastIndex)
            is BackTo -> while (screens.size > 1 && screens.last().screenKey != command.screen?.screenKey) screens.removeAt(screens.lastIndex)
        }
    }
}
