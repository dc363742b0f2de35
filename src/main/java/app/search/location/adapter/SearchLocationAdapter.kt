/*
 * Shows geocoded addresses as rows in a list built on LoadingAdapter, which supplies each item
 * through getItem. Each row keeps the address it was last bound to, so a tap hands that address to
 * the listener given to the constructor.
 */
package app.search.location.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.data.mapping.ViewUtils
import com.norneno.data.dto.geolocation.GeoAddress
import com.norneno.presentation.base.adapter.loading.LoadingAdapter
import ru.NorneNo.MskNakrytPolyanu.R

class SearchLocationAdapter constructor(val listener: (GeoAddress?) -> Unit) :
    LoadingAdapter<GeoAddress, SearchLocationAdapter.LocationViewHolder>() {

    override fun onBindItem(holder: LocationViewHolder, i: Int) {
        holder.bind(getItem(i))
    }

    override fun onCreateItemViewHolder(parent: ViewGroup, i: Int): LocationViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_search_location_list, parent, false)
        return LocationViewHolder(view)
    }

    /**
     * The holder is inner so its click handler can reach the adapter's listener, and its views are
     * looked up lazily on first use.
     */
    inner class LocationViewHolder constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val iconLazy = ViewUtils.lazyView<ImageView>(itemView, R.id.item_location_icon)

        private val nameLazy = ViewUtils.lazyView<TextView>(itemView, R.id.item_location_name)

        private val descriptionLazy = ViewUtils.lazyView<TextView>(itemView, R.id.item_location_description)

        private val icon: ImageView by iconLazy

        private val name: TextView by nameLazy

        private val description: TextView by descriptionLazy

        /**
         * This stays null until bind runs, so a tap on a row that was never bound passes null to
         * the listener.
         */
        private var address: GeoAddress? = null

        init {
            itemView.setOnClickListener { listener(address) }
        }

        fun bind(model: GeoAddress) {
            address = model
            icon.setImageResource(R.drawable.ic_mappin)
            name.text = model.display

            // An empty description hides its view, and a non-empty one sets the text and shows the
            // view. Visibility is set on every bind, so a recycled row never keeps the state left
            // by its previous item.
            with(model.description) {
                description.visibility = if (isNotEmpty()) View.VISIBLE else View.GONE

                if (isNotEmpty())
                    description.text = this
            }
        }
    }
}
