package com.norneno.domain.schedule

fun <T> lazyValue(initializer: () -> T): Lazy<T> = lazy(initializer)
