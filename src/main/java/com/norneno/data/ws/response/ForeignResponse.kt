package com.norneno.data.ws.response

/** Answer of a third-party service (not the app's server): the parsed JSON as it came. */
abstract class ForeignResponse<T>(val data: T)
