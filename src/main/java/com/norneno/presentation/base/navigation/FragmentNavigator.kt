package com.norneno.presentation.base.navigation

import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import app.core.utils.router

typealias ResultListener = com.github.terrakok.cicerone.ResultListener

/** Results between screens over the router: a screen listens under a key while it lives. */
object FragmentNavigator {

    fun setResult(fragment: Fragment, key: String, result: Any) = router.sendResult(key, result)

    fun sendResult(fragment: Fragment, key: String, result: Any) = router.sendResult(key, result)

    fun setResultListener(fragment: Fragment, key: String, listener: ResultListener) {
        val handler = router.setResultListener(key, listener)
        fragment.lifecycle.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_DESTROY) handler.dispose()
        })
    }
}

fun Fragment.listenForResult(key: String, listener: ResultListener) =
    FragmentNavigator.setResultListener(this, key, listener)

fun Fragment.sendResult(key: String, result: Any) = FragmentNavigator.sendResult(this, key, result)

fun sendLocationResult(fragment: Fragment, key: String, locationId: String) =
    FragmentNavigator.setResult(fragment, key, locationId)
