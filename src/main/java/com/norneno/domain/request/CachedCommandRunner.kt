package com.norneno.domain.request

import android.annotation.SuppressLint
import app.session.AuthManager
import app.session.AuthorizeData
import com.norneno.data.ws.response.BaseResponse
import com.norneno.data.ws.response.ForeignResponse
import com.norneno.domain.command.ApiRequest2
import com.norneno.domain.command.ForeignRequest
import com.norneno.domain.exception.NoInternetException
import com.norneno.domain.exception.WrongAccessKeyException
import com.norneno.domain.cache.CacheStorage
import com.norneno.domain.observer.Observer
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.Completable
import java.util.concurrent.Callable
import kotlin.random.Random

class CachedCommandRunner(
        private val cacheManager: CacheStorage,
        private val listener: AuthManager? = null
) {
    private val disposables = io.reactivex.disposables.CompositeDisposable()

    init {
        listener?.setCompositeDisposable(disposables)
    }

    private fun <T : BaseResponse<*>> writeResponse(response: T, command: ApiRequest2<T>) {
        if (!response.isCache() && !response.isError()) {
            val cacheKey = command.cacheKey()
            if (cacheKey != null) {
                cacheManager.save(response, cacheKey)
            }
        }
    }

    fun clear() {
        disposables.clear()
    }

    @SuppressLint("CheckResult")
    fun <T : BaseResponse<*>> executeCommand(command: ApiRequest2<T>, observer: Observer<in T>?, useCache: Boolean = true) {
        if (observer != null) {
            observer.showProgress()
        }

        Observable.create(SubscribeTask(command, observer, useCache))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .doOnSubscribe { disposables.add(it) }
                .subscribe(
                        { observer?.onSuccess(it) },
                        { observer?.onError(it) }
                )
    }

    @SuppressLint("CheckResult")
    fun <T : ForeignResponse<*>> executeForeignCommand(command: ForeignRequest<T>, observer: Observer<in T>?) {
        if (observer != null) {
            observer.showProgress()
        }

        Observable.create(ForeignSubscribeTask(command))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .doOnSubscribe { disposables.add(it) }
                .subscribe(
                        { observer?.onSuccess(it) },
                        { observer?.onError(it) }
                )
    }

    fun clearCache() {
        cacheManager.clear()
    }

    fun removeCache(cacheKey: String) {
        Completable.fromCallable(Callable { cacheManager.evict(cacheKey, false) })
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribe()
    }

    private inner class SubscribeTask<T : BaseResponse<*>>(
            val command: ApiRequest2<T>,
            val observer: Observer<in T>?,
            val useCache: Boolean
    ) : ObservableOnSubscribe<T> {
        override fun subscribe(e: ObservableEmitter<T>) {
            command.setCacheTime(0)
            val cacheKey = command.cacheKey()
            if (observer != null && observer.isCancelled() && cacheKey != null && cacheKey.isNotEmpty()) {
                cacheManager.evict(cacheKey, true)
            }
            var response: BaseResponse<*>? = null
            if (cacheKey != null && useCache) {
                val clazz = command.getResultClass()
                try {
                    response = cacheManager.load(clazz, cacheKey)
                } catch (ignored: Exception) {
                }
            }

            // A cached copy is emitted right away only when the observer asks for it
            val completed = observer != null && observer.isCompleted()
            if (response != null) {
                if (completed) {
                    e.onNext(response as T)
                }
                command.setCacheTime(response.getTimestampLong())
            }

            if (!useCache) {
                command.setCacheTime(0)
            }

            val realResponse: T
            try {
                realResponse = command.execute2()
            } catch (t: Exception) {
                Thread.sleep(150)
                e.onError(NoInternetException())
                return
            }

            writeResponse(realResponse, command)
            if (realResponse.isCache()) {
                if (response != null && !completed) {
                    e.onNext(response as T)
                }
            } else if (realResponse.isError()) {
                val throwError = ResponseErrorMapper.toException(realResponse)
                if (throwError is WrongAccessKeyException && listener != null) {
                    // Re-run the command once the session is authorized again, or report the error
                    val random = Random.nextInt()
                    val lastSessionId = listener.getSessionId()
                    listener.addAuthorizeData(
                            AuthorizeData(
                                    random,
                                    { executeCommand(command, observer, useCache); listener.removeAuthorizeData(random, lastSessionId) },
                                    { listener.removeAuthorizeData(random, lastSessionId); e.onError(throwError) }
                            ), lastSessionId
                    )
                    listener.start()
                } else {
                    e.onError(throwError)
                }
            } else {
                e.onNext(realResponse)
            }
        }

    }

    private class ForeignSubscribeTask<T : ForeignResponse<*>>(
            val command: ForeignRequest<T>
    ) : ObservableOnSubscribe<T> {
        override fun subscribe(e: ObservableEmitter<T>) {
            val realResponse: ForeignResponse<*>
            try {
                realResponse = command.execute()
            } catch (exception: Exception) {
                println(exception)
                Thread.sleep(150)
                e.onError(NoInternetException())
                return
            }

            e.onNext(realResponse as T)
        }

    }
}
