package com.norneno.domain.command

typealias BaseRequest<RESULT> = ApiRequest2<RESULT>
