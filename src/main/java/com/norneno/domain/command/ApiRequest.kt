package com.norneno.domain.command

import app.network.Api
import app.network.ApiProvider
import app.prefs.LocationPrefs
import com.norneno.data.ws.response.BaseResponse
import java.util.Locale

abstract class ApiRequest<T : BaseResponse<*>>(private val resultClass: Class<T>,
                                               private var cacheLifetime: Long = 0) : ApiRequest2<T> {

    protected val api: Api
        get() = ApiProvider.instance.api

    override fun setCacheTime(cacheLifetime: Long) {
        this.cacheLifetime = cacheLifetime
    }

    fun getCacheLifetime() = cacheLifetime

    override fun getResultClass() = resultClass

    override fun cacheKey(): String? = null

    protected val storeId: Int
        get() = LocationPrefs.getBranchId()

    protected fun buildCacheKey() = "_chainId_" + LocationPrefs.getChainId() + "_language_" + Locale.getDefault().language + "_cityId_" + LocationPrefs.getCityId()

    protected val cityId: Int
        get() = LocationPrefs.getCityId()

    protected val altApi: Api
        get() = ApiProvider.instance.testApi
}
