/*
 * Binds location rows that show an icon and a name, and reports the tapped row's id to the
 * listener. District rows also show delivery hours and an open or closed label. onBindItem binds
 * whatever getItem returns for the position. Each holder keeps the id it last bound, so its single
 * click handler reports the row it currently shows. District hours are looked up in
 * LocationPrefs.city and evaluated by DeliveryCalculator.
 */
package app.location.list

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.data.mapping.getColor
import app.data.mapping.getColorAttr
import app.data.mapping.getStringRes
import app.data.mapping.hide
import app.data.mapping.isVisible
import app.data.mapping.lazyView
import app.data.mapping.show
import app.prefs.LocationPrefs
import com.norneno.data.dto.locations.LocationModel
import com.norneno.data.dto.locations.LocationModelType
import com.norneno.domain.bonuscalc.DeliveryCalculator
import com.norneno.presentation.base.adapter.loading.LoadingAdapter
import ru.NorneNo.MskNakrytPolyanu.R

/**
 * Адаптер списка районов для экрана выбора местоположения
 */
class LocationListAdapter(
    val listener: (String?) -> Unit
) : LoadingAdapter<LocationModel, LocationListAdapter.LocationViewHolder>() {

    override fun onCreateItemViewHolder(parent: ViewGroup, viewType: Int): LocationViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.item_location_list, parent, false)
        return LocationViewHolder(view)
    }

    override fun onBindItem(holder: LocationViewHolder, position: Int) {
        holder.bind(getItem(position))
    }

    /**
     * ViewHolder для элемента района в списке
     */
    inner class LocationViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        // Views
        private val iconLazy = itemView.lazyView<ImageView>(R.id.item_location_icon)
        private val nameLazy = itemView.lazyView<TextView>(R.id.item_location_name)
        private val workTimeView: TextView = itemView.findViewById(R.id.item_location_work_time)
        private val openView: TextView = itemView.findViewById(R.id.item_location_work)
        private val closeView: TextView = itemView.findViewById(R.id.item_location_not_work)
        private val infoContainer: LinearLayout = itemView.findViewById(R.id.location_info_container)

        // Current data
        private var selectedId: String? = null

        // Цвета
        private val mainTextColor = getColorAttr(itemView.context, R.attr.colorMainTextLight)
        private val dayOffColor = getColor(itemView.context, R.color.pinkish_red)
        private val openColor = getColor(itemView.context, R.color.pea_green)

        private val iconView: ImageView by iconLazy
        private val nameView: TextView by nameLazy

        init {
            itemView.setOnClickListener {
                // Passes null if the row is clicked before its first bind.
                listener(selectedId)
            }
        }

        fun bind(model: LocationModel) {
            selectedId = model.modelId

            iconView.setImageResource(model.iconResId)
            nameView.text = model.name
            // All three labels start hidden, so a recycled row does not keep the previous row's
            // labels.
            listOf(workTimeView, openView, closeView).forEach { hide(it) }

            if (model.modelType == LocationModelType.DISTRICT) {
                infoContainer.visibility = View.VISIBLE
                // The district is matched by comparing its numeric id with modelId parsed as an
                // Int, so a DISTRICT model needs a decimal modelId. If LocationPrefs has no city
                // or no such district, the labels stay hidden.
                LocationPrefs.city?.districts?.firstOrNull { it.id == selectedId?.toInt() }?.let {
                    val timePeriod = DeliveryCalculator.getTimePeriod(workTime = it.workTime)
                    show(workTimeView)
                    val isOpen = DeliveryCalculator.isWorkTimeOpen(it.workTime)

                    // 24/7
                    if (timePeriod.isAllDay) {
                        workTimeView.text = getStringRes(R.string.location_we_deliver_24_7)
                        workTimeView.setTextColor(openColor)
                        hide(openView)
                        hide(closeView)
                    } else {
                        val isDayOff = timePeriod.isDayOff
                        workTimeView.setTextColor(if (isDayOff) dayOffColor else mainTextColor)
                        // On a day off this shows the day-off text in the day-off color; otherwise
                        // it shows the period's text followed by a comma, in the main text color.
                        workTimeView.text = if (isDayOff) getStringRes(R.string.about_day_off) else "$timePeriod,"

                        // For example, isOpen true on a working day shows only openView, isOpen
                        // false on a working day shows only closeView, and on a day off both stay
                        // hidden.
                        val isOpenNow = isOpen && !isDayOff
                        isVisible(openView, isOpenNow && !isDayOff)
                        isVisible(closeView, !isOpenNow && !isDayOff)
                    }
                }
            }
        }
    }
}
