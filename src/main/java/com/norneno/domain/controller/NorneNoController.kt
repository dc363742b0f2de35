package com.norneno.domain.controller

typealias NorneNoController = CacheControl
