package com.norneno.domain.observer

import androidx.annotation.CallSuper
import com.norneno.presentation.base.view.LoadingView

open class CallbackObserver<T> : Observer<T> {

    private var successAction: ((t: T)->Unit)? = null
    private var errorAction: ((e: Throwable)->Unit)? = null
    private var completeAction: (()->Unit)? = null
    private var loader: LoadingView? = null
    private var completed = false
    private var cancelled = false

    override fun isCancelled() = cancelled

    override fun isCompleted() = completed

    @CallSuper
    override fun onComplete() {
        loader?.hide()
        completeAction?.invoke()
    }

    @CallSuper
    override fun onSuccess(t: T) {
        loader?.hideOnError()
        successAction?.invoke(t)
    }

    @CallSuper
    override fun onError(throwable: Throwable) {
        loader?.hideOnError()
        errorAction?.invoke(throwable)
    }

    fun getCompleted() = completed

    fun getCompleteAction() = completeAction

    fun getLoader() = loader

    fun setErrorAction(errorAction: ((e: Throwable)->Unit)?) { this.errorAction = errorAction }

    fun setSuccessAction(successAction: ((t: T)->Unit)?) { this.successAction = successAction }

    fun setCompleteAction(completeAction: (()->Unit)?) {  this.completeAction = completeAction }

    fun setLoader(loader: LoadingView?) { this.loader = loader }

    fun setCancelled(cancelled: Boolean) { this.cancelled = cancelled }

    fun setCompleted(completed: Boolean) { this.completed = completed }
}
