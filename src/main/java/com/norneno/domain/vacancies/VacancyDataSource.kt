/*
 * Declares vacancy access: fetching the list with or without forcing a reload, clearing it,
 * finding one vacancy by id, and resetting.
 */
package com.norneno.domain.vacancies

import com.norneno.data.dto.vacancies.Vacancy
import com.norneno.domain.observer.CallbackObserver
import com.norneno.domain.observer.ErrorLoggingObserver

interface VacancyDataSource {
    fun reset()

    fun fetchVacancies(callback: CallbackObserver<List<Vacancy>>?, force: Boolean)
    fun clearVacancies()
    fun findVacancy(id: String, callback: ErrorLoggingObserver<Vacancy>)

}
