/*
 * Base for requests that run one API call and return its typed response. Service handles, location
 * ids and the session token are read anew on each access, so changes show up in the next request.
 */
package com.norneno.domain.command

import app.network.Api
import app.network.ApiProvider
import app.prefs.LocationPrefs
import app.prefs.UserSession
import com.norneno.data.ws.response.BaseResponse
import java.util.Locale

abstract class ApiRequest<T : BaseResponse<*>>(private val resultClass: Class<T>,
                                               @get:JvmName("cacheTimestamp") protected var cacheTimestamp: Long = 0) : BaseRequest<T> {

    protected val api: Api
        /**
         * The JVM name api avoids a clash with the explicit getApi(); branchId and cityId do the
         * same.
         */
        @JvmName("api") get() = ApiProvider.instance.api

    protected fun getApi() = api

    override fun setCacheTime(timestamp: Long) {
        this.cacheTimestamp = timestamp
    }

    fun getCacheTimestamp() = cacheTimestamp

    override fun getResultClass() = resultClass

    override fun cacheKey(): String? = null

    protected val branchId: Int
        @JvmName("branchId") get() = LocationPrefs.getBranchId()

    protected fun getBranchId() = branchId

    /**
     * E.g. chain 3, language en and city 7 give _chainId_3_language_en_cityId_7.
     */
    protected fun buildCacheKey() = "_chainId_" + LocationPrefs.getChainId() + "_language_" + Locale.getDefault().language + "_cityId_" + LocationPrefs.getCityId()

    protected val cityId: Int
        @JvmName("cityId") get() = LocationPrefs.getCityId()

    protected fun getCityId() = cityId

    protected fun getSessionToken() = UserSession.token

    protected fun getSettingsApi() = altApi

    protected val altApi: Api
        get() = ApiProvider.instance.testApi
}
