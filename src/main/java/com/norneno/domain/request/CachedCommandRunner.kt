/*
 * Runs request commands on an IO thread and delivers their results to an observer on the Android
 * main thread, with a cache in front of BaseRequest commands. executeCommand wraps a
 * SubscribeTask, which may evict or load a cached copy, execute the command, save fresh successful
 * responses and map error responses to exceptions. Foreign commands skip the cache and
 * authorization handling. Every subscription joins one CompositeDisposable, which is also handed
 * to the auth manager.
 */
package com.norneno.domain.request

import android.annotation.SuppressLint
import app.session.AuthManager
import app.session.AuthorizeData
import com.norneno.data.ws.response.BaseResponse
import com.norneno.data.ws.response.ForeignResponse
import com.norneno.domain.command.BaseRequest
import com.norneno.domain.command.ForeignRequest
import com.norneno.domain.exception.NoInternetException
import com.norneno.domain.exception.WrongAccessKeyException
import com.norneno.domain.cache.CacheStorage
import com.norneno.domain.observer.Observer
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.Callable
import kotlin.random.Random

class CachedCommandRunner(
        private val cacheManager: CacheStorage,
        private val authManager: AuthManager? = null
) {
    /**
     * Both execute methods add their subscriptions here when subscribed, and clear() disposes
     * them.
     */
    private val disposables = CompositeDisposable()

    init {
        authManager?.setCompositeDisposable(disposables)
    }

    /**
     * Only fresh successes are stored: a response flagged as cache or error is skipped, as is a
     * command with a null cache key.
     */
    private fun <T : BaseResponse<*>> writeResponse(response: T, command: BaseRequest<T>) {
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
    fun <T : BaseResponse<*>> executeCommand(command: BaseRequest<T>, observer: Observer<in T>?, useCache: Boolean = true) {
        if (observer != null) {
            observer.showProgress()
        }

        Observable.create(SubscribeTask(command, observer, useCache))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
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
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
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
        // Fire-and-forget on the IO thread, passing false where a forced update passes true.
        Completable.fromCallable(Callable { cacheManager.evict(cacheKey, false) })
                .subscribeOn(Schedulers.io())
                .subscribe()
    }

    /**
     * It is an inner class so it can reach cacheManager, authManager, writeResponse and
     * executeCommand.
     */
    private inner class SubscribeTask<T : BaseResponse<*>>(
            val command: BaseRequest<T>,
            val observer: Observer<in T>?,
            val useCache: Boolean
    ) : ObservableOnSubscribe<T> {
        override fun subscribe(e: ObservableEmitter<T>) {
            // Starts from 0 so that, with no cached copy, the command runs without a cache time.
            command.setCacheTime(0)
            val cacheKey = command.cacheKey()
            // The eviction runs before the load below. An empty key skips eviction here, but it
            // can still be loaded.
            if (observer != null && observer.isForceUpdate() && cacheKey != null && cacheKey.isNotEmpty()) {
                cacheManager.evict(cacheKey, true)
            }
            var response: T? = null
            if (cacheKey != null && useCache) {
                val clazz = command.getResultClass()
                try {
                    // A failed load is treated like a cache miss.
                    response = cacheManager.load(clazz, cacheKey)
                } catch (ignored: Exception) {
                }
            }

            // A cached copy is emitted right away only when the observer asks for it
            val cacheFirst = observer != null && observer.isCacheFirst()
            if (response != null) {
                if (cacheFirst) {
                    e.onNext(response)
                }
                // The cached copy's timestamp is handed to the command before execute.
                command.setCacheTime(response.getTimestampLong())
            }

            val realResponse: T
            try {
                realResponse = command.execute()
            } catch (t: Exception) {
                // Any exception from execute becomes NoInternetException after a 150 ms pause. A
                // cached copy that was already emitted stays delivered.
                Thread.sleep(150)
                e.onError(NoInternetException())
                return
            }

            writeResponse(realResponse, command)
            // A cache-flagged reply means the stored copy stands. It is emitted here only if it
            // was not sent earlier, and with no stored copy nothing is emitted.
            if (realResponse.isCache()) {
                if (response != null && !cacheFirst) {
                    e.onNext(response)
                }
            } else if (realResponse.isError()) {
                val throwError = ResponseErrorMapper.toException(realResponse)
                if (throwError is WrongAccessKeyException && authManager != null) {
                    // Re-run the command once the session is authorized again, or report the error
                    val random = Random.nextInt()
                    val lastSessionId = authManager.getSessionId()
                    // The success callback calls executeCommand anew, which makes a new
                    // subscription and shows progress again. This emitter gets nothing more on
                    // that path.
                    authManager.addAuthorizeData(
                            AuthorizeData(
                                    random,
                                    { executeCommand(command, observer, useCache); authManager.removeAuthorizeData(random, lastSessionId) },
                                    { authManager.removeAuthorizeData(random, lastSessionId); e.onError(throwError) }
                            ), lastSessionId
                    )
                    authManager.start()
                } else {
                    e.onError(throwError)
                }
            } else {
                e.onNext(realResponse)
            }
        }

    }

    /**
     * There is no cache or error mapping here: whatever execute returns is emitted unchanged.
     */
    private class ForeignSubscribeTask<T : ForeignResponse<*>>(
            val command: ForeignRequest<T>
    ) : ObservableOnSubscribe<T> {
        override fun subscribe(e: ObservableEmitter<T>) {
            val realResponse: T
            try {
                realResponse = command.execute()
            } catch (exception: Exception) {
                // As in SubscribeTask, any failure is reported as NoInternetException after a 150
                // ms pause.
                Thread.sleep(150)
                e.onError(NoInternetException())
                return
            }

            e.onNext(realResponse)
        }

    }
}
