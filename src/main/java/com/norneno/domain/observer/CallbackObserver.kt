/*
 * Observer whose behaviour is set from outside: optional success, error and completion lambdas, a
 * loader, and cacheFirst and forceUpdate flags read by whatever runs the request. showProgress
 * shows the loader, and each terminal callback hides it before invoking the matching lambda, with
 * hideOnError used on failure.
 */
package com.norneno.domain.observer

import androidx.annotation.CallSuper
import com.norneno.presentation.base.view.LoadingView

open class CallbackObserver<T> : Observer<T> {

    var successAction: ((t: T)->Unit)? = null
        /**
         * Explicit JVM names on these accessors stop them clashing with the Java-style get and set
         * functions declared below.
         */
        @JvmName("successActionValue") set
    var errorAction: ((e: Throwable)->Unit)? = null
        @JvmName("errorActionValue") set
    var completeAction: (()->Unit)? = null
        @JvmName("completeAction") get
        @JvmName("completeActionValue") set
    var loader: LoadingView? = null
        @JvmName("loader") get
        @JvmName("loaderValue") set
    var cacheFirst = false
        @JvmName("cacheFirst") get
        @JvmName("cacheFirstValue") set
    /**
     * Readable only through isForceUpdate and settable only through setForceUpdate.
     */
    private var forceUpdate = false
    var silent = false

    override fun isForceUpdate() = forceUpdate

    override fun showProgress() {
        loader?.show()
    }

    override fun isCacheFirst() = cacheFirst

    /**
     * Subclasses must call super so that the loader is hidden and the registered lambda still
     * runs.
     */
    @CallSuper
    override fun onComplete() {
        loader?.hide()
        completeAction?.invoke()
    }

    @CallSuper
    override fun onSuccess(t: T) {
        loader?.hide()
        successAction?.invoke(t)
    }

    @CallSuper
    override fun onError(throwable: Throwable) {
        loader?.hideOnError()
        errorAction?.invoke(throwable)
    }

    fun getCacheFirst() = cacheFirst

    fun getCompleteAction() = completeAction

    fun getLoader() = loader

    fun setErrorAction(errorAction: ((e: Throwable)->Unit)?) { this.errorAction = errorAction }

    fun setSuccessAction(successAction: ((t: T)->Unit)?) { this.successAction = successAction }

    fun setCompleteAction(completeAction: (()->Unit)?) {  this.completeAction = completeAction }

    fun setLoader(loader: LoadingView?) { this.loader = loader }

    fun setCacheFirst(cacheFirst: Boolean) { this.cacheFirst = cacheFirst }

    fun setForceUpdate(forceUpdate: Boolean) { this.forceUpdate = forceUpdate }

    fun successAction(successAction: ((t: T)->Unit)?) = setSuccessAction(successAction)

    fun errorAction(errorAction: ((e: Throwable)->Unit)?) = setErrorAction(errorAction)

    /**
     * Unlike onSuccess(t), this overload registers the callback instead of delivering a value.
     */
    fun onSuccess(successAction: ((t: T)->Unit)?) = setSuccessAction(successAction)

    fun onError(errorAction: ((e: Throwable)->Unit)?) = setErrorAction(errorAction)
}
