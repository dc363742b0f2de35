package com.norneno.presentation.feature.personalinfo.view

import android.content.Context
import android.util.AttributeSet
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import app.data.mapping.showMessage
import app.order.preorder.PreOrderTimePicker
import app.prefs.LocationPrefs
import app.prefs.SettingsPreferences
import app.ui.dialog.addOkButton
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.norneno.data.dto.PersonalFields
import com.norneno.data.dto.address.Address
import com.norneno.data.dto.payment.Payment
import com.norneno.data.dto.personal.PersonalInfoModel
import com.norneno.data.dto.textdata.TextDataModelName
import com.norneno.domain.App
import com.norneno.domain.Basket
import com.norneno.domain.bonuscalc.PersonalFieldMapper
import com.norneno.domain.bonuscalc.PersonalInfoMapper
import com.norneno.domain.bonuscalc.SettingsHelper
import com.norneno.domain.controller.CacheControl
import com.norneno.domain.payment.GooglePayManager
import com.norneno.presentation.base.view.LoadingView
import com.norneno.presentation.base.view.titlelist.FieldModel
import com.norneno.presentation.base.view.titlelist.TitleListView
import java.util.Calendar
import ru.NorneNo.MskNakrytPolyanu.R

/**
 * The checkout form: the total, where the order goes (address, district or pickup point), the region's personal fields,
 * the pre-order time, the payment method (Google Pay only while GooglePayManager is enabled) and the send button.
 */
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
    private val fieldsView = TitleListView(context)
    private val preOrderView = TextView(context)
    private val paymentsView = RadioGroup(context)
    private val sendButton = Button(context)
    private val progress = ProgressBar(context)
    private val payments = SettingsPreferences.regionalSettings?.payments.orEmpty().filter { !it.isGooglePay || GooglePayManager.isEnabled() }
    private val preOrderPicker = PreOrderTimePicker()
    private var preOrder: Calendar? = null

    init {
        orientation = VERTICAL
        App.instance.appComponent.inject(this)
        listOf(totalView, addressView, districtView, pickupView, fieldsView, preOrderView, paymentsView, sendButton, progress).forEach { addView(it) }
        val pickup = LocationPrefs.isPickupAddressBranch()
        fieldsView.setData(null, SettingsPreferences.regionalSettings?.fields.orEmpty()
            .filter { !pickup || it.group != PersonalFields.ADDRESS }.mapNotNull { PersonalInfoMapper.toPersonalInfoModel(it)?.toField() })
        preOrderView.hint = context.getString(TextDataModelName.PRE_ORDER_DELIVER_TO.hintResId)
        preOrderView.setOnClickListener { preOrderPicker.showPicker(context, preOrder) }
        preOrderPicker.setCalendarCallback { preOrder = it; preOrderView.text = preOrderPicker.formatDate(it) }
        preOrderPicker.setErrorCallback { context.showMessage(it) { addOkButton {} } }
        payments.forEachIndexed { i, payment -> paymentsView.addView(RadioButton(context).apply { id = i + 1; text = payment.name }) }
        paymentsView.check(1)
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

    private fun PersonalInfoModel.toField() = object : FieldModel {
        override val modelName = name
        override val title = hint.orEmpty()
        override val message: String? = value
        override val inputViewType = inputType
        override fun requiredModel() = required == true
        override fun textDataType() = type
    }

    private fun sendOrder() {
        val error = PersonalFieldMapper().validateAll(fieldsView.views, LocationPrefs.getPhoneRegex())
        if (error != null) {
            context.showMessage(error) { addOkButton {} }
            return
        }
        val payment = payments.getOrNull(paymentsView.checkedRadioButtonId - 1) ?: return
        val items = JsonArray()
        basket.getItems().forEach { item ->
            items.add(JsonObject().apply {
                addProperty("id", item.parameterId)
                addProperty("count", item.count)
                add("modifiers", JsonArray().apply {
                    item.chosenParameter.chosenModifiers().forEach { add(JsonObject().apply { addProperty("id", it.id); addProperty("count", it.count) }) }
                })
            })
        }
        val order = JsonObject()
        order.add("cart", JsonObject().apply { add("items", items) })
        order.addProperty("payment", payment.type?.name)
        order.add("special_offers", JsonArray().apply { basket.getSpecialOffers(false).forEach { add(it.id) } })
        fieldsView.views.forEach { (field, state) -> order.addProperty(field.modelName.name.lowercase(), state.value) }
        preOrder?.let { order.addProperty("date_pre_order", it.timeInMillis / 1000) }
        listener?.onSendOrder(order, payment)
    }

    override fun showProgress() {
        progress.visibility = VISIBLE
    }

    override fun hideProgress() {
        progress.visibility = GONE
    }
}
