package com.norneno.presentation.utils

import android.os.Handler
import android.os.Looper
import java.util.concurrent.Executor
import java.util.concurrent.Executors

/** Executors of the app: one background thread and the main thread. */
class UiHelper {
    private val background = Executors.newSingleThreadExecutor()
    private val main = Handler(Looper.getMainLooper())

    fun background(): Executor = background

    fun mainThread(): Executor = Executor { main.post(it) }
}
