package com.norneno.domain.controller.cache

import com.norneno.data.ws.response.BaseResponse
import com.norneno.domain.command.BaseRequest
import com.norneno.domain.controller.CacheControl
import com.norneno.domain.observer.Observer

fun <T : BaseResponse<*>> CacheControl.executeDefaults(command: BaseRequest<T>, observer: Observer<in T>?) =
    execute(command, observer)
