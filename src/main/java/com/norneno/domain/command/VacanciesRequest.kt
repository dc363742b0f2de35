/*
 * Fetches the vacancy list, passing the cache timestamp. It is cached under the fixed key
 * "vacancies", so there is a single entry for every user.
 */
package com.norneno.domain.command

import com.norneno.data.ws.response.VacanciesResponse
import java.io.IOException

class VacanciesRequest : ApiRequest<VacanciesResponse>(VacanciesResponse::class.java) {

    @Throws(IOException::class)
    override fun execute(): VacanciesResponse {
        return getApi().getVacancies(cacheTimestamp).execute().body()!!
    }

    override fun cacheKey() = "vacancies"

}
