package com.norneno.presentation.feature.address.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import app.profile.form.TitleListItem
import com.norneno.data.dto.TextData
import com.norneno.data.dto.address.Address
import com.norneno.data.dto.textdata.TextDataModelName
import com.norneno.domain.bonuscalc.PersonalFieldMapper
import com.norneno.presentation.base.view.inputView.InputViewType
import com.norneno.presentation.base.view.titlelist.TitleListView
import ru.NorneNo.MskNakrytPolyanu.R

/** The address form (layout fragment_address_details): one field per regional address field, and a save button. */
class AddressDetailsView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs), AddressEditView {

    private val mapper = PersonalFieldMapper()
    private val fields = TitleListView(context)
    private var address = Address()
    private var onSave: ((Address) -> Unit)? = null
    private var onWarning: ((String) -> Unit)? = null

    override fun onFinishInflate() {
        super.onFinishInflate()
        findViewById<LinearLayout>(R.id.address_details_fields).addView(fields)
        findViewById<View>(R.id.address_details_button).setOnClickListener { save() }
    }

    override fun setFields(fields: List<TextData>) {
        this.fields.setData(null, fields.mapNotNull { field ->
            mapper.toModelName(field)?.let { TitleListItem(it, null, InputViewType.EDIT, field.required == true) }
        })
    }

    override fun fillAddress(address: Address) {
        this.address = address
        fields.views.forEach { (model, state) -> valueOf(model.modelName)?.let { state.setText(it) } }
    }

    override fun setCallbacks(onSave: (Address) -> Unit, onWarning: (String) -> Unit) {
        this.onSave = onSave
        this.onWarning = onWarning
    }

    private fun valueOf(name: TextDataModelName) = when (name) {
        TextDataModelName.ADDRESS_NAME -> address.name
        TextDataModelName.STREET -> address.street
        TextDataModelName.HOUSE -> address.house
        else -> null
    }

    private fun save() {
        val views = fields.views
        mapper.validateAll(views, null)?.let {
            onWarning?.invoke(it)
            return
        }
        fun field(name: TextDataModelName) = views.entries.find { it.key.modelName == name }?.value?.value
        onSave?.invoke(
            address.copy(
                name = field(TextDataModelName.ADDRESS_NAME) ?: address.name,
                street = field(TextDataModelName.STREET) ?: address.street,
                house = field(TextDataModelName.HOUSE) ?: address.house,
            )
        )
    }

    override fun showProgress() {
        findViewById<View>(R.id.address_details_progress_view).visibility = View.VISIBLE
    }

    override fun hideProgress() {
        findViewById<View>(R.id.address_details_progress_view).visibility = View.GONE
    }
}
