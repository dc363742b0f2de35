/*
 * Keeps the last fetched vacancies in memory and returns them without a request unless force is
 * set or the list is empty. Otherwise it runs a VacanciesRequest through the command runner and
 * replaces the list on success. findVacancy checks the list first; on a miss it forces a fetch and
 * searches again. reset clears only the runner, and clearVacancies clears only the list.
 */
package com.norneno.domain.vacancies

import com.norneno.data.dto.vacancies.Vacancy
import com.norneno.data.ws.response.VacanciesResponse
import com.norneno.domain.command.VacanciesRequest
import com.norneno.domain.exception.FindItemException
import com.norneno.domain.observer.CallbackObserver
import com.norneno.domain.observer.ErrorLoggingObserver
import com.norneno.domain.request.CachedCommandRunner

class VacancyRepositoryImpl(
        private val asyncManager: CachedCommandRunner
) : VacancyDataSource {
    private val vacancies = mutableListOf<Vacancy>()

    override fun reset() {
        asyncManager.clear()
    }

    /**
     * загрузить вакансии
     */
    override fun fetchVacancies(callback: CallbackObserver<List<Vacancy>>?, force: Boolean) {
        // An empty list always causes a request, so an empty server reply is fetched again on
        // every call.
        if (!force && vacancies.isNotEmpty()) {
            callback?.onSuccess(this.vacancies)
            return
        }
        val command = VacanciesRequest()
        val observer = CallbackObserver<VacanciesResponse>().apply {
            // The caller's cacheFirst, loader and completion hook are copied onto the inner
            // observer.
            cacheFirst = callback?.cacheFirst ?: false
            errorAction = { callback?.onError(it) }
            successAction = { result ->
                val data = result.data.orEmpty()
                vacancies.clear()
                vacancies.addAll(data)
                callback?.onSuccess(data)
            }
            loader = callback?.loader
            completeAction = callback?.completeAction
        }
        // The cache is used only when the fetch is not forced.
        asyncManager.executeCommand(command, observer, useCache = !force)
    }

    override fun clearVacancies() {
        vacancies.clear()
    }

    override fun findVacancy(id: String, callback: ErrorLoggingObserver<Vacancy>) {
        // Ищем в существующих вакансиях
        val existVacancy = vacancies.find { it.id == id }
        if (existVacancy != null) {
            callback.onSuccess(existVacancy)
            return
        }
        // On a miss, onComplete is called before the forced fetch starts.
        callback.onComplete()

        fetchVacancies(CallbackObserver<List<Vacancy>>().apply { errorAction = callback::onError; successAction = {

        val findAVacancy = vacancies.find { it.id == id }
        if (findAVacancy != null) {
            callback.onSuccess(findAVacancy)
        } else {
            // A vacancy still missing after the refresh yields FindItemException with the id,
            // while fetch errors go straight to onError.
            callback.onError(FindItemException(id))
        }
        } }, true)
    }
    
}
