/*
 * Turns a Vacancy into labelled rows of a TitleListView and appends that view to a given
 * container. Each field that is not null becomes one row, in a fixed order with salary last. The
 * salary is formatted and placed into a string resource before it is added.
 */
package app.vacancy.titles

import android.view.View
import android.view.ViewGroup
import app.profile.form.TitleListItem
import app.data.mapping.getStringRes
import app.data.mapping.toFormattedString
import com.norneno.data.dto.textdata.TextDataModelName
import com.norneno.data.dto.vacancies.Vacancy
import com.norneno.presentation.base.view.titlelist.FieldModel
import com.norneno.presentation.base.view.titlelist.TitleListView
import ru.NorneNo.MskNakrytPolyanu.R

class VacancyDetailsBuilder {
    /**
     * Skips only null values; an empty string still becomes a row.
     */
    private fun MutableList<FieldModel>.addRow(name: TextDataModelName, value: String?) {
        if (value != null) {
            add(TitleListItem(name, value))
        }
    }

    fun render(vacancy: Vacancy, container: ViewGroup) {
        val view = TitleListView(container.context)

        mutableListOf<FieldModel>().apply {
            addRow(TextDataModelName.VACANCY_NAME, vacancy.name)
            addRow(TextDataModelName.VACANCY_DESCRIPTION, vacancy.description)
            addRow(TextDataModelName.VACANCY_CAUSE, vacancy.cause)
            // The count is turned into text, so a null count adds no row.
            addRow(TextDataModelName.VACANCY_COUNT, vacancy.count?.toString())
            addRow(TextDataModelName.VACANCY_REQUIREMENTS, vacancy.requirements)
            addRow(TextDataModelName.VACANCY_DUTIES, vacancy.duties)
            addRow(TextDataModelName.VACANCY_CONDITIONS, vacancy.conditions)
            vacancy.salary?.let {
                if (it.isNotEmpty()) {
                    // A salary that does not parse, such as "abc", becomes "0"; an empty salary
                    // adds no row because of the check above.
                    val value = it.toDoubleOrNull()?.toFormattedString() ?: "0"
                    addRow(TextDataModelName.VACANCY_SALARY, getStringRes(R.string.vacancy_salary_from).format(value))
                }
            }
        }.also {
            view.setData(null, fieldList = it)
        }

        // A generated id gives the appended view an id that is unique in the hierarchy.
        view.id = View.generateViewId()
        container.addView(view)
    }
}
