package com.norneno.domain.observer

interface Observer<in T> {
    fun onError(throwable: Throwable)

    fun onSuccess(t: T)

    fun isCancelled(): Boolean

    fun isCompleted(): Boolean

    fun onComplete()

    fun showProgress()
}
