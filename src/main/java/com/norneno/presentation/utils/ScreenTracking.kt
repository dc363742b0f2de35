package com.norneno.presentation.utils

import androidx.fragment.app.Fragment
import app.analytics.FragmentTracker
import app.base.screen.BaseFragment

/** Reports the screen as opened to the analytics. */
fun trackScreen(fragment: Fragment) {
    (fragment as? BaseFragment)?.let { FragmentTracker.trackOpened(it) }
}

@JvmName("trackThisScreen")
fun Fragment.trackScreen() = trackScreen(this)

fun setupScreen(fragment: Fragment) = trackScreen(fragment)
