package com.norneno.domain.command

import app.network.Api
import app.network.ApiProvider
import app.prefs.LocationPrefs
import app.prefs.UserSession
import com.norneno.data.ws.response.BaseResponse
import java.util.Locale

abstract class ApiRequest<T : BaseResponse<*>>(private val resultClass: Class<T>,
                                               @get:JvmName("cacheLifetime") protected var cacheLifetime: Long = 0) : ApiRequest2<T> {

    protected val api: Api
        @JvmName("api") get() = ApiProvider.instance.api

    protected fun getApi() = api

    override fun execute(): T = execute2()

    override fun setCacheTime(cacheLifetime: Long) {
        this.cacheLifetime = cacheLifetime
    }

    fun getCacheLifetime() = cacheLifetime

    override fun getResultClass() = resultClass

    override fun cacheKey(): String? = null

    protected val storeId: Int
        @JvmName("storeId") get() = LocationPrefs.getBranchId()

    protected fun getStoreId() = storeId

    protected fun buildCacheKey() = "_chainId_" + LocationPrefs.getChainId() + "_language_" + Locale.getDefault().language + "_cityId_" + LocationPrefs.getCityId()

    protected val cityId: Int
        @JvmName("cityId") get() = LocationPrefs.getCityId()

    protected fun getCityId() = cityId

    protected fun getUserId() = UserSession.token

    protected fun getSettingsApi() = altApi

    protected val altApi: Api
        get() = ApiProvider.instance.testApi
}
