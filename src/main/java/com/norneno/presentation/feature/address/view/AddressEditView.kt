package com.norneno.presentation.feature.address.view

import com.norneno.data.dto.TextData
import com.norneno.data.dto.address.Address
import com.norneno.presentation.base.view.LoadingView

interface AddressEditView : LoadingView {
    fun setFields(fields: List<TextData>)
    fun fillAddress(address: Address)
    /** [onSave] gets the filled address; [onWarning] gets the text of the first invalid field. */
    fun setCallbacks(onSave: (Address) -> Unit, onWarning: (String) -> Unit)
}
