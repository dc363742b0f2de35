/*
 * Declares the contract for running request commands with optional result observers and for wiping
 * cached data and stored settings. Base requests all funnel into execute, the only abstract run
 * method with a cache switch. Foreign requests use their own method, which takes no such switch.
 */
package com.norneno.domain.controller

import com.norneno.data.ws.response.BaseResponse
import com.norneno.data.ws.response.ForeignResponse
import com.norneno.domain.command.BaseRequest
import com.norneno.domain.command.ForeignRequest
import com.norneno.domain.observer.Observer

interface CacheControl {

    fun stopAsync()

    fun <T : ForeignResponse<*>> executeForeign(command: ForeignRequest<T>,
                                                observer: Observer<in T>?)

    fun <T : BaseResponse<*>> execute(command: BaseRequest<T>,
                                      observer: Observer<in T>?,
                                      useCache: Boolean = true)

    fun <T : BaseResponse<*>> executeBase(command: BaseRequest<T>,
                                          observer: Observer<in T>?,
                                          useCache: Boolean = true) = execute(command, observer, useCache)

    /**
     * Always runs with the cache on, since useCache is left to execute's default of true.
     */
    fun <T : BaseResponse<*>> executeDefaults(command: BaseRequest<T>,
                                              observer: Observer<in T>?) = execute(command, observer)

    /**
     * Clears default cache
     */
    fun clearDefaultCache()

    /**
     * Clears cache
     * @param keepSettings when false, manual mode is also turned off
     */
    fun clearCache(keepSettings: Boolean = false,
                   clearBranchData: Boolean = true)

    /**
     * When clearBasket is false, the basket survives while the remaining settings are reset.
     */
    fun resetAllSettings(clearBasket: Boolean = true)

    companion object Defaults {
        // Helper for callers that hold a controller reference. Like the member form, it forwards
        // to execute with the cache enabled.
        fun <T : BaseResponse<*>> executeDefaults(controller: CacheControl,
                                                  command: BaseRequest<T>,
                                                  observer: Observer<in T>?) = controller.execute(command, observer)
    }
}
