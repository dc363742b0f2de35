/*
 * Gets an access token for waiting requests. Callers register success and error callbacks under a
 * service id. start() then fetches a push device token and sends it as an AuthorizationCommand.
 * executeAuthorization runs that command on an io thread and handles the result on the main
 * thread. On success the token is saved and passed to every registered callback; on failure every
 * error callback gets a message. The companion's needsToken flag and waiting lists are shared by
 * all instances and guarded by one lock.
 */
package app.session

import android.annotation.SuppressLint
import android.content.Context
import app.prefs.SettingsPreferences
import app.push.DeviceTokenProvider
import com.norneno.data.ws.response.AuthorizationResponse
import com.norneno.domain.command.BaseRequest
import com.norneno.domain.command.AuthorizationCommand
import com.norneno.domain.exception.NoInternetException
import com.norneno.domain.schedule.DeviceInfo
import com.google.gson.JsonObject
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import kotlin.random.Random

class AuthManager(private val context: Context) {

    /**
     * Chosen once per instance and never changed; it may be negative.
     */
    private val sessionId = Random.nextInt()

    fun getSessionId() = sessionId

    /**
     * Wraps the token as a "device_token" JSON property and sends it through executeAuthorization.
     */
    private fun sendDeviceToken(token: String) {
        val json = JsonObject().apply { addProperty("device_token", token) }
        val command = AuthorizationCommand(json)
        executeAuthorization(command)
    }

    /**
     * Initialises DeviceTokenProvider and asks it for a token. The callback sends one of three
     * things: the token, an "Error: ..." string formatted by DeviceInfo.formatUuid, or an empty
     * string when both token and error are empty.
     */
    private fun authorizeDevice() {
        var deviceToken = ""
        if (deviceToken.isNotEmpty()) {
            sendDeviceToken(deviceToken)
        } else {
            DeviceTokenProvider.init(context)
            DeviceTokenProvider.getToken { token, error ->
                deviceToken = when {
                    !token.isNullOrEmpty() -> token
                    !error.isNullOrEmpty() -> DeviceInfo.formatUuid("Error: $error")
                    else -> ""
                }
                sendDeviceToken(deviceToken)
            }
        }
    }

    /**
     * Emits the command's response. Any exception thrown by execute() becomes NoInternetException,
     * reported after a 150 ms pause on the subscribing io thread.
     */
    private class AuthorizeSource(private val command: BaseRequest<AuthorizationResponse>)
        : ObservableOnSubscribe<AuthorizationResponse> {

        override fun subscribe(emitter: ObservableEmitter<AuthorizationResponse>) {
            val response: AuthorizationResponse
            try {
                response = command.execute()
            } catch (e: Exception) {
                Thread.sleep(150)
                emitter.onError(NoInternetException())
                return
            }
            emitter.onNext(response)
        }
    }

    /**
     * While this is null, subscriptions are not added to any container.
     */
    private var compositeDisposable: CompositeDisposable? = null

    fun setCompositeDisposable(compositeDisposable: CompositeDisposable) {
        this.compositeDisposable = compositeDisposable
    }

    // the waiting lists and needsToken are read and changed under one lock: requests are refused on io threads
    fun addAuthorizeData(authorizeData: AuthorizeData, serviceId: Int) = synchronized(authorizeLists) {
        // Requests are grouped by serviceId, and the first request for a service creates its
        // group. Ids are not checked, so adding the same id twice stores it twice.
        val scopeData = authorizeLists.find{ it.serviceId == serviceId }

        if (scopeData != null)
            scopeData.list.add(authorizeData)
        else
            authorizeLists.add(AuthorizeList(
                serviceId,
                ArrayList<AuthorizeData>().apply {
                    add(authorizeData)
                }))
    }

    fun removeAuthorizeData(id: Int, serviceId: Int) = synchronized(authorizeLists) {
        for (scopeData in authorizeLists) {
            if (scopeData.serviceId == serviceId) {
                // Only the first entry with this id is removed; a group left empty stays in the
                // list.
                val authItem = scopeData.list.find { it.id == id }
                authItem?.let {
                    scopeData.list.remove(authItem)
                }
            }
        }
    }

    @SuppressLint("CheckResult")
    fun executeAuthorization(command: BaseRequest<AuthorizationResponse>) {
        Observable.create(AuthorizeSource(command))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe { disposable -> compositeDisposable?.add(disposable) }
            .subscribe({ result ->
                setNeedsToken(true) // before the waiting requests hear: one refused meanwhile starts the next authorization
                val token = result.data?.accessToken
                if (token != null) {
                    // сохранаяем токен в настройках
                    SettingsPreferences.accessToken = token
                    // рассылаем всем токен
                    notifySuccess(token)
                } else
                    notifyError("access token is null")
            }) { throwable ->
                setNeedsToken(true)
                notifyError("access token didn't get, ${throwable.message}")
            }
    }

    /**
     * Iterates over copies of both lists. The lock is reentrant, so a callback that calls
     * removeAuthorizeData changes the originals without disturbing this loop. Entries stay
     * registered after being notified.
     */
    private fun notifyError(msg: String) = synchronized(authorizeLists) {
        val scopes = ArrayList(authorizeLists)
        scopes.forEach { data ->
            val list =  ArrayList(data.list)
            list.forEach {
                it.error?.invoke(msg)
            }
        }
    }

    /**
     * Uses the same copying as notifyError. The token is already in SettingsPreferences when
     * callbacks run.
     */
    private fun notifySuccess(token: String) = synchronized(authorizeLists) {
        val scopes = ArrayList(authorizeLists)
        scopes.forEach { data ->
            val list =  ArrayList(data.list)
            list.forEach {
                it.success?.invoke(token)
            }
        }
    }

    /**
     * Clears needsToken before authorizing, so later calls do nothing until an authorization
     * result sets it back to true.
     */
    fun start() = synchronized(authorizeLists) {
        if (needsToken) {
            needsToken = false
            authorizeDevice()
        }
    }

    companion object {
        private var needsToken = true

        private val authorizeLists = ArrayList<AuthorizeList>()

        fun setNeedsToken(value: Boolean) = synchronized(authorizeLists) {
            needsToken = value
        }
    }
}
