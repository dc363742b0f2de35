/*
 * Passes each error to its own ErrorHandler, then on to the inherited loader hiding and error
 * lambda.
 */
package com.norneno.domain.observer

import com.norneno.domain.dialog.ErrorHandler

class ErrorLoggingObserver<T> : CallbackObserver<T>() {

    private val errorHandler = ErrorHandler()

    override fun onError(throwable: Throwable) {
        errorHandler.handleError(throwable)
        super.onError(throwable)
    }
}
