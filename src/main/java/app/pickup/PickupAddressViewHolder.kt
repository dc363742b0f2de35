/*
 * Shows one branch row for either a pickup address or a district: its name, its upper-cased
 * address, and its working hours with open or closed markers. Both bind methods store their item
 * and then go through bindBranch. The click listener set in init reports each stored item to its
 * matching listener.
 */
package app.pickup

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.data.mapping.AppSettingsOpener
import app.data.mapping.ViewUtils
import app.data.mapping.getStringRes
import com.norneno.data.dto.BaseBranch
import com.norneno.data.dto.PickupAddress
import com.norneno.data.dto.locations.District
import com.norneno.domain.bonuscalc.DeliveryCalculator
import com.norneno.presentation.utils.DrawableUtils
import ru.NorneNo.MskNakrytPolyanu.R
import java.util.Locale

class PickupAddressViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    private val nameView: TextView = itemView.findViewById(R.id.item_location_name)
    private val addressView: TextView = itemView.findViewById(R.id.item_location_address_details)
    private val workTimeView: TextView = itemView.findViewById(R.id.item_location_work_time)

    private val openView: TextView = itemView.findViewById(R.id.item_location_open)
    private val closeView: TextView = itemView.findViewById(R.id.item_location_close)

    private val defaultTextColor: Int = AppSettingsOpener.getAttrColor(itemView.context, R.attr.colorMainTextLight)
    private val closedColor: Int = AppSettingsOpener.getColorCompat(itemView.context, R.color.pinkish_red)
    private val openColor: Int = AppSettingsOpener.getColorCompat(itemView.context, R.color.pea_green)

    private var pickupAddress: PickupAddress? = null
    private var district: District? = null

    var pickupAddressListener: ((PickupAddress) -> Unit)? = null
    var districtListener: ((District) -> Unit)? = null

    val rootView: View
        get() = itemView

    /**
     * Nothing is reported before the first bind; if both a district and a pickup address have been
     * stored on this holder, a tap reports both.
     */
    init {
        itemView.setOnClickListener {
            pickupAddress?.let { pickupAddressListener?.invoke(it) }
            district?.let { districtListener?.invoke(it) }
        }
    }

    private fun bindBranch(branch: BaseBranch, address: String) {
        nameView.text = branch.name
        // Locale.US keeps upper-casing independent of the device language.
        addressView.text = address.uppercase(Locale.US)

        val period = DeliveryCalculator.getTimePeriod(workTime = branch.workTime)
        ViewUtils.show(workTimeView)
        val isOpen = DeliveryCalculator.isOpenAt(branch.workTime)

        // All-day hours show a green label and hide both markers. Otherwise, a day off shows the
        // day-off text in red with both markers hidden. A working day shows the period followed by
        // a comma and exactly one marker, chosen by isOpen.
        if (period.isAllDay) {
            workTimeView.text = getStringRes(R.string.pickup_address_all_day)
            workTimeView.setTextColor(openColor)
            ViewUtils.hide(openView)
            ViewUtils.hide(closeView)
        } else {
            val isDayOff = period.isDayOff
            workTimeView.setTextColor(if (isDayOff) closedColor else defaultTextColor)
            workTimeView.text = if (isDayOff) getStringRes(R.string.about_day_off) else "$period,"
            ViewUtils.setVisible(openView, isOpen && !isDayOff)
            ViewUtils.setVisible(closeView, !isOpen && !isDayOff)
        }
    }

    fun bindDistrict(district: District) {
        this.district = district
        bindBranch(district, district.name)
    }

    fun bindPickupAddress(address: PickupAddress) {
        this.pickupAddress = address
        bindBranch(address, address.address)
    }

    /**
     * Replaces whatever background a reused row carried with a fresh one from DrawableUtils.
     */
    fun clearBackground() {
        itemView.background = DrawableUtils.createBackground(itemView.context, 0f)
    }
}
