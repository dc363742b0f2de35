/*
 * Binds a list of Address items to item_address rows, each showing a type icon, the name and an
 * uppercased street and house line. The owner assigns the three nullable click callbacks. Each
 * view holder wires its container, edit and delete views to those callbacks once, in init. At
 * click time it passes the row's current adapter position and ignores clicks while that position
 * is NO_POSITION.
 */
package app.address.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.data.mapping.ViewUtils
import com.norneno.data.dto.address.Address
import com.norneno.data.dto.address.AddressType
import com.norneno.uikit.recyclerlist.RecyclerItemAdapter
import ru.NorneNo.MskNakrytPolyanu.R
import java.util.Locale

class AddressAdapter(items: List<Address>) : RecyclerItemAdapter<Address, AddressAdapter.AddressViewHolder>(items) {

    var onItemClick: ((Int) -> Unit)? = null

    var onDetailsClick: ((Int) -> Unit)? = null

    var onDeleteClick: ((Int) -> Unit)? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AddressViewHolder {
        return AddressViewHolder(LayoutInflater.from(parent.context)
                .inflate(R.layout.item_address, parent, false))
    }

    override fun onBindItem(holder: AddressViewHolder?, position: Int) {
        holder?.bind(getItem(position))
    }

    inner class AddressViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val containerView: View by ViewUtils.lazyView(itemView, R.id.item_address_container)
        private val iconView: ImageView by ViewUtils.lazyView(itemView, R.id.item_address_icon)
        private val nameView: TextView by ViewUtils.lazyView(itemView, R.id.item_address_name)
        private val detailsView: TextView by ViewUtils.lazyView(itemView, R.id.item_address_details)
        private val editView: View by ViewUtils.lazyView(itemView, R.id.item_address_edit)
        private val deleteView: View by ViewUtils.lazyView(itemView, R.id.item_address_delete)

        init {
            // The position is read when the click happens, not when the row is bound, so a
            // recycled holder reports its current row. The NO_POSITION check drops clicks that
            // arrive while the row is being removed or re-laid out.
            containerView.setOnClickListener { if (adapterPosition != RecyclerView.NO_POSITION) onItemClick?.invoke(adapterPosition) }
            editView.setOnClickListener { if (adapterPosition != RecyclerView.NO_POSITION) onDetailsClick?.invoke(adapterPosition) }
            deleteView.setOnClickListener { if (adapterPosition != RecyclerView.NO_POSITION) onDeleteClick?.invoke(adapterPosition) }
        }

        fun bind(address: Address) {
            // A null type falls back to the HOME icon.
            iconView.setImageResource((address.type ?: AddressType.HOME).getIconRes())
            nameView.text = address.name

            // "street, house" when the street is known, otherwise empty
            val sb = StringBuilder()
            address.street?.let { street ->
                sb.append(street)
                address.house?.let { house ->
                    sb.append(", ").append(house)
                }
            }
            // For example, street "Lenina" and house "5" give "LENINA, 5". A house with no street
            // gives empty text. Locale.US keeps the uppercasing the same whatever the device
            // locale is.
            detailsView.text = sb.toString().uppercase(Locale.US)
        }
    }
}
