package com.norneno.presentation.feature.pickup.view

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.pickup.PickupAddressAdapter
import com.norneno.data.dto.PickupAddress
import com.norneno.presentation.base.view.PrimaryButtonView
import ru.NorneNo.MskNakrytPolyanu.R

/** The pickup points to choose from (layout fragment_pickup_address), and a button to the menu. */
class PickupAddressPersonalView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    private val adapter = PickupAddressAdapter()
    private val button = PrimaryButtonView(context).apply { setText(R.string.general_go_to_menu) }

    init {
        orientation = VERTICAL
        adapter.setLoadMoreEnabled(false)
        addView(RecyclerView(context).also {
            it.layoutManager = LinearLayoutManager(context)
            it.adapter = adapter
        }, LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f))
        addView(button)
    }

    fun showPickups(addresses: List<PickupAddress>) = adapter.setItems(addresses)

    fun setSelectAddressListener(listener: (PickupAddress) -> Unit) = adapter.setListener(listener)

    fun setOnButtonClickListener(listener: OnClickListener) = button.setOnClickListener(listener)
}
