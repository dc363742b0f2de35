/*
 * Shows countries as header rows, each followed by its matching cities, in a RecyclerView, and
 * reports a tapped city through the listener. submitCities flattens the country list into
 * TypeTitleItem and CityItem rows. AsyncListDiffer compares these rows with the previous ones off
 * the main thread before publishing them. Every count, type and bind lookup reads the differ's
 * current list. The row type decides both the holder that onCreateViewHolder inflates and the
 * branch that onBindViewHolder takes.
 */
package app.location.list

import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.recyclerview.widget.AsyncListDiffer
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.norneno.data.dto.locations.City
import com.norneno.data.dto.locations.Country
import com.norneno.presentation.base.adapter.item.ListItem
import com.norneno.presentation.base.view.IconImageView
import com.norneno.presentation.base.view.base.BaseTextView
import java.util.Locale
import kotlin.random.Random
import ru.NorneNo.MskNakrytPolyanu.R

/**
 * Адаптер списка городов для экрана выбора местоположения
 */
class CityListAdapter(
    private val context: Context,
    private val listener: (City) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    // Handler главного потока, очищается при отсоединении от RecyclerView
    private val handler = Handler(Looper.getMainLooper())

    // Callback и AsyncListDiffer для асинхронного расчета разницы двух списков
    // для отображения в ui
    private val diffCallback = CityDiffCallback()
    /**
     * The differ reports its computed changes to this adapter itself, so no manual notify calls
     * are made here.
     */
    private val differ = AsyncListDiffer<ListItem>(this, diffCallback)

    /**
     * Filtering ignores case by lowercasing both sides with Locale.US. An empty filter keeps every
     * city, because any string contains the empty string. A null countries list, or a country
     * whose cityList is null or has no match, adds no rows, and the resulting list, even when
     * empty, replaces the old one.
     */
    fun submitCities(countries: List<Country>?, filter: String = "") {
        val items = mutableListOf<ListItem>()
        // Ids go in order to every title and city, including titles of countries that are later
        // skipped. For example, country A with two matches takes 0, 1 and 2, an unmatched country
        // B uses up 3, and the next title gets 4. An id therefore marks a position in this build,
        // not a particular city.
        var currentId = 0
        countries?.forEach { country ->
            val nameUi = country.flag + " " + country.name
            val title = TypeTitleItem(currentId++, nameUi)
            val childItems = mutableListOf<CityItem>()
            val cityList = country.cityList?.filter {
                it.name.lowercase(Locale.US).contains(filter.lowercase(Locale.US))
            } ?: listOf()
            cityList.forEach { city ->
                childItems.add(CityItem(currentId++, city, cityList.last() == city))
            }
            // The header is added only when at least one city passed the filter, so no country is
            // shown without cities.
            if (childItems.isNotEmpty()) {
                items.add(title)
                // Inserting at items.size appends the cities directly after their header.
                items.addAll(items.size, childItems)
            }
        }
        differ.submitList(items)
    }

    private val currentList: List<ListItem>
        get() {
            // Returns the list the differ last published, which can lag behind a just-submitted
            // list until the diff finishes.
            return differ.currentList
        }

    override fun getItemCount(): Int {
        return currentList.size
    }

    override fun getItemViewType(position: Int): Int {
        // Anything other than a CityItem is treated as a title row.
        return when (currentList.get(position)) {
            is CityItem -> TYPE_CITY
            else -> TYPE_TITLE
        }
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The safe casts skip binding when a holder does not match the item's type, instead of
        // throwing.
        when (val item: ListItem = currentList[position]) {
            is TypeTitleItem -> {
                (holder as? TitleViewHolder)?.let {
                    it.bindTitle(item.title)
                }
            }

            is CityItem -> {
                (holder as? CityViewHolder)?.let {
                    it.bind(
                        item.city,
                        ContextCompat.getDrawable(this.context, R.drawable.ic_city),
                        item.isLastItem
                    )

                }

            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Any view type other than TYPE_CITY gets the title layout, matching the fallback in
        // getItemViewType.
        return when (viewType) {
            TYPE_CITY -> {
                val inflater = LayoutInflater.from(parent.context)
                val view = inflater.inflate(R.layout.item_location_list, parent, false)
                CityViewHolder(view)
            }

            else -> {
                val inflater = LayoutInflater.from(parent.context)
                val view = inflater.inflate(R.layout.list_item_location_title, parent, false)
                TitleViewHolder(view)
            }
        }
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        // Passing null removes every pending callback and message on the main-thread handler once
        // the adapter leaves its RecyclerView.
        handler.removeCallbacksAndMessages(null)
    }

    /**
     * ViewHolder для элемента города в списке
     */
    inner class CityViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        // Views
        private val iconView: IconImageView = itemView.findViewById(R.id.item_location_icon)
        private val nameView: BaseTextView = itemView.findViewById(R.id.item_location_name)
        private val clickArea: FrameLayout = itemView.findViewById(R.id.background_location_list)
        private val dividerView: View = itemView.findViewById(R.id.item_location_divider)

        fun bind(city: City, icon: Drawable?, last: Boolean) {
            iconView.setImageDrawable(icon)
            nameView.text = city.name
            // The divider shows under every city except the last one of its country.
            dividerView.isVisible = !last
            // The listener is replaced on each bind, so a recycled row reports the city it
            // currently shows.
            clickArea.setOnClickListener {
                listener(city)
            }
        }
    }

    /**
     * ViewHolder для заголовка страны в списке
     */
    inner class TitleViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        // Views
        private val titleView: TextView = itemView.findViewById(R.id.item_title_text)

        fun bindTitle(name: String) {
            titleView.text = name
        }
    }

    /**
     * DiffUtil callback для сравнения элементов списка
     */
    class CityDiffCallback : DiffUtil.ItemCallback<ListItem>() {

        override fun areItemsTheSame(oldItem: ListItem, newItem: ListItem): Boolean {
            // Because diffId is positional, two rows with the same id in different submissions may
            // hold different cities, and the content check then decides whether to rebind.
            return oldItem.diffId == newItem.diffId
        }

        override fun areContentsTheSame(oldItem: ListItem, newItem: ListItem): Boolean {
            // hash returns a new random number on every read, so this almost always returns false
            // and matched rows are rebound on each submission.
            return oldItem.hash == newItem.hash
        }
    }

    /**
     * Заголовок списка
     */
    class TypeTitleItem(override val diffId: Int, private val name: String) : ListItem {

        val title: String
            get() = name

        override val hash: Int
            get() = Random.nextInt()

        /**
         * Equality and hashCode use diffId and name together, while the differ compares rows
         * through diffId and hash instead.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is TypeTitleItem) return false

            if (diffId != other.diffId) return false
            if (name != other.name) return false

            return true
        }

        override fun hashCode(): Int {
            var result = diffId
            result = 31 * result + name.hashCode()
            return result
        }

        override fun toString(): String {
            return "TypeTitle(itemId=$diffId, name=$name)"
        }
    }

    /**
     * Обычный элемент списока
     */
    class CityItem(
        override val diffId: Int,
        val city: City, //Тип данных исходного списка
        private val isLast: Boolean
    ) : ListItem {

        val isLastItem
            get() = isLast

        /**
         * Random on every read, as in the title row.
         */
        override val hash: Int
            get() = Random.nextInt()


        /**
         * Compares diffId, city and the last flag, and hashCode combines the same three fields.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is CityItem) return false

            if (diffId != other.diffId) return false
            if (city != other.city) return false
            if (isLast != other.isLast) return false

            return true
        }

        override fun hashCode(): Int {
            var result = diffId
            result = 31 * result + city.hashCode()
            result = 31 * result + if (isLast) 1 else 0
            return result
        }

        override fun toString(): String {
            return "TypeCity(itemId=$diffId, city=$city, isLast=$isLast)"
        }
    }

    companion object {
        /**
         * These values are returned by getItemViewType and checked in onCreateViewHolder.
         */
        const val TYPE_TITLE: Int = 1
        const val TYPE_CITY: Int = 2
    }

}
