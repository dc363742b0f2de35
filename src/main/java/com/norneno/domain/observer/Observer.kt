/*
 * Callback contract; the contravariant T lets an Observer<Any> accept any result type.
 */
package com.norneno.domain.observer

interface Observer<in T> {
    fun onError(throwable: Throwable)

    fun onSuccess(t: T)

    fun isForceUpdate(): Boolean

    fun isCacheFirst(): Boolean

    fun onComplete()

    fun showProgress()
}
