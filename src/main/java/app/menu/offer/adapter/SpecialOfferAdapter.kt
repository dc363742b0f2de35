package app.menu.offer.adapter

import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.norneno.data.dto.specialOffers.SpecialOffer

/** The informing special offers above the menu; a tap opens the offer. */
class SpecialOfferAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val items = mutableListOf<SpecialOffer>()
    private var onOfferSelected: ((SpecialOffer) -> Unit)? = null

    fun setItems(offers: List<SpecialOffer>?) {
        items.clear()
        items.addAll(offers.orEmpty())
        notifyDataSetChanged()
    }

    fun setOnOfferSelected(onSelected: (SpecialOffer) -> Unit) {
        onOfferSelected = onSelected
    }

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        object : RecyclerView.ViewHolder(TextView(parent.context)) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val offer = items[position]
        (holder.itemView as TextView).text = offer.name
        holder.itemView.setOnClickListener { onOfferSelected?.invoke(offer) }
    }
}
