package com.norneno.domain.observer

import com.norneno.domain.dialog.ErrorHandler

class ErrorLoggingObserver<T> : CallbackObserver<T>() {

    private val errorLogger = ErrorHandler()

    override fun onError(throwable: Throwable) {
        errorLogger.handleError(throwable)
        super.onError(throwable)
    }
}
