package com.norneno.data.dto

import com.norneno.data.dto.address.Address
import com.norneno.data.dto.textdata.TextDataModelName

/** What the user typed into the forms, kept on the device: the values by field, the phone and the current address. */
class User {
    var phone: String? = null
    var address: Address = Address()
    private val data: MutableMap<TextDataModelName, String> = mutableMapOf()

    fun setData(name: TextDataModelName, value: String) {
        data[name] = value
    }

    fun getData(name: TextDataModelName): String? = data[name]

    fun clear() {
        phone = null
        address = Address()
        data.clear()
    }
}
