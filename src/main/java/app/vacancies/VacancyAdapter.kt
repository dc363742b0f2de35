/*
 * Shows vacancies in a RecyclerView, inflating one row layout per item and filling it with image,
 * name, formatted salary and description. setVacancies replaces the whole list and redraws every
 * row. Each holder remembers its last bound vacancy so that a row tap can pass it to
 * itemClickListener.
 */
package app.vacancies

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.data.mapping.formatNumber
import app.data.mapping.getStringRes
import com.norneno.data.dto.vacancies.Vacancy
import com.norneno.presentation.base.view.WebImageView
import ru.NorneNo.MskNakrytPolyanu.R

class VacancyAdapter : RecyclerView.Adapter<VacancyAdapter.VacancyViewHolder>() {

    var itemClickListener: ((Vacancy) -> Unit)? = null

    private val vacancies = mutableListOf<Vacancy>()

    override fun getItemCount(): Int = vacancies.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VacancyViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.list_item_vacancy, parent, false)
        return VacancyViewHolder(view)
    }

    override fun onBindViewHolder(holder: VacancyViewHolder, position: Int) {
        holder.bind(vacancies[position])
    }

    /**
     * A null list empties the adapter; otherwise the items are added into the adapter's own list,
     * so clearing it first never touches the caller's list.
     */
    fun setVacancies(vacancies: List<Vacancy>?) {
        this.vacancies.clear()
        vacancies?.let { this.vacancies.addAll(it) }
        notifyDataSetChanged()
    }

    inner class VacancyViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
        private val image: WebImageView = itemView.findViewById(R.id.item_vacancy_image)
        private val nameView: TextView = itemView.findViewById(R.id.item_vacancy_name)
        private val salaryView: TextView = itemView.findViewById(R.id.item_vacancy_salary)
        private val descriptionView: TextView = itemView.findViewById(R.id.item_vacancy_description)

        /**
         * Stays null until the first bind, and taps are ignored until then.
         */
        private var vacancy: Vacancy? = null

        init {
            itemView.setOnClickListener {
                // The listener is read at tap time, so one set after the holders were created
                // still receives taps.
                vacancy?.let { itemClickListener?.invoke(it) }
            }
        }

        fun bind(vacancy: Vacancy) {
            this.vacancy = vacancy

            image.loadImage(vacancy.imagePreview, true, scaleType = ImageView.ScaleType.CENTER_CROP)
            nameView.text = vacancy.name

            // A missing or non-numeric salary is shown as zero; for example "abc" becomes 0.0 and
            // "50000" becomes 50000.0 before it is formatted into the string resource.
            val salary = vacancy.salary?.toDoubleOrNull() ?: 0.0
            val formattedSalary = salary.formatNumber()
            salaryView.text = getStringRes(R.string.vacancy_salary_from).format(formattedSalary)

            descriptionView.text = vacancy.description
        }
    }
}
