package app.core.utils

import com.norneno.domain.App
import com.norneno.presentation.base.navigation.AppRouter

/** The app's one router (held by [App]); the other names callers use for it point here. */
val router: AppRouter get() = App.instance.router

