/*
 * Lists pickup addresses in a LoadingAdapter, creating one PickupAddressViewHolder per row and
 * forwarding every row tap to the single listener set through setListener.
 */
package app.pickup

import android.view.LayoutInflater
import android.view.ViewGroup
import com.norneno.data.dto.PickupAddress
import com.norneno.presentation.base.adapter.loading.LoadingAdapter
import ru.NorneNo.MskNakrytPolyanu.R

class PickupAddressAdapter : LoadingAdapter<PickupAddress, PickupAddressViewHolder>() {

    /**
     * Read at tap time, so a listener set after holders exist still receives taps.
     */
    private var listener: ((PickupAddress) -> Unit)? = null

    override fun onCreateItemViewHolder(parent: ViewGroup, viewType: Int): PickupAddressViewHolder
        = PickupAddressViewHolder(LayoutInflater.from(parent.context)
            .inflate(R.layout.item_pickup_addresses, parent, false)).apply {
            pickupAddressListener = { listener?.invoke(it) }
        }

    override fun onBindItem(holder: PickupAddressViewHolder, position: Int) {
        // Holders are reused, so the background is reset before the new item is bound.
        holder.clearBackground()
        val item = getItem(position)
        holder.bindPickupAddress(item)
    }

    fun setListener(listener : (PickupAddress) -> Unit) {
        this.listener = listener
    }
}
