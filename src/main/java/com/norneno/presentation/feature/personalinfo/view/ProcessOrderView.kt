package com.norneno.presentation.feature.personalinfo.view

import android.content.Context
import android.util.AttributeSet
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import app.prefs.LocationPrefs
import app.prefs.SettingsPreferences
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.norneno.data.dto.address.Address
import com.norneno.data.dto.payment.Payment
import com.norneno.domain.App
import com.norneno.domain.Basket
import com.norneno.domain.bonuscalc.SettingsHelper
import com.norneno.domain.controller.CacheControl
import com.norneno.presentation.base.view.LoadingView
import ru.NorneNo.MskNakrytPolyanu.R

/** The checkout form: the total, where the order goes (address, district or pickup point) and the send button. */
class ProcessOrderView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs), LoadingView {

    interface OrderListener {
        fun onSendOrder(order: JsonObject, payment: Payment)
    }

    lateinit var basket: Basket
    lateinit var dataManager: CacheControl
    lateinit var settingsHelper: SettingsHelper

    private var listener: OrderListener? = null
    private var totalPrice = 0.0
    private var userAddress: Address? = null
    private val totalView = TextView(context)
    private val addressView = TextView(context)
    private val districtView = TextView(context)
    private val pickupView = TextView(context)
    private val sendButton = Button(context)
    private val progress = ProgressBar(context)

    init {
        orientation = VERTICAL
        App.instance.appComponent.inject(this)
        listOf(totalView, addressView, districtView, pickupView, sendButton, progress).forEach { addView(it) }
        sendButton.setText(R.string.general_checkout)
        sendButton.setOnClickListener { sendOrder() }
        hideProgress()
    }

    fun setTotalPrice(price: Double) {
        totalPrice = price
        refresh()
    }

    fun setListener(listener: OrderListener) {
        this.listener = listener
    }

    fun setSelectUserAddressListener(onSelect: () -> Unit) = addressView.setOnClickListener { onSelect() }

    fun setSelectPickupAddressListener(onSelect: () -> Unit) = pickupView.setOnClickListener { onSelect() }

    fun setSelectLocationListener(onSelect: () -> Unit) = districtView.setOnClickListener { onSelect() }

    fun setUserAddress(address: Address?) {
        userAddress = address
        refresh()
    }

    fun refresh() {
        totalView.text = totalPrice.toString()
        addressView.text = userAddress?.addressString?.takeIf { it.isNotEmpty() } ?: context.getString(R.string.personal_info_select_chose_address)
        districtView.text = context.getString(R.string.personal_info_district) + " " + LocationPrefs.selectedDistrict?.name.orEmpty()
        pickupView.text = LocationPrefs.selectedPickupAddress?.getShowingPickupAddress()
            ?: context.getString(R.string.personal_info_not_pickup_address)
        sendButton.isEnabled = settingsHelper.isOrderValid(context)
    }

    private fun sendOrder() {
        val payment = SettingsPreferences.regionalSettings?.payments?.firstOrNull() ?: return
        val items = JsonArray()
        basket.getItems().forEach { item ->
            items.add(JsonObject().apply {
                addProperty("id", item.parameterId)
                addProperty("count", item.count)
            })
        }
        val order = JsonObject()
        order.add("cart", JsonObject().apply { add("items", items) })
        order.addProperty("payment", payment.type?.name)
        listener?.onSendOrder(order, payment)
    }

    override fun showProgress() {
        progress.visibility = VISIBLE
    }

    override fun hideProgress() {
        progress.visibility = GONE
    }
}
