package com.norneno.domain.bonuscalc

import app.data.mapping.getStringRes
import app.prefs.LocationPrefs
import app.prefs.UserSession
import com.norneno.data.dto.TextData
import com.norneno.data.dto.TextDataType
import com.norneno.data.dto.personal.PersonalInfoModel
import com.norneno.data.dto.textdata.TextDataModelName
import com.norneno.data.dto.textdata.TextDataModelName.*
import com.norneno.presentation.base.view.inputView.InputViewType
import ru.NorneNo.MskNakrytPolyanu.R
import java.util.Locale

// Личная информация → модели поля ввода
object PersonalInfoMapper {
    private val validatorLazy = lazy { PersonalFieldMapper() }
    fun toPersonalInfoModel(textData: TextData): PersonalInfoModel? {
        val name = getValidator().toModelName(textData) ?: return null
        val group = textData.group
        val required = textData.required
        val length = textData.length
        val hint = buildHint(name)
        val inputType = resolveInputType(textData, name)
        val value = buildAddressValue(name)
        return PersonalInfoModel(
            name,
            group,
            required,
            length,
            hint,
            value,
            inputType,
            textData.type,
        )
    }

    private fun getValidator(): PersonalFieldMapper = validatorLazy.value

    private fun buildHint(name: TextDataModelName): String? = when (name) {
        CITY -> {
            LocationPrefs.getCity()?.name?.let {
                getStringRes(R.string.personal_info_city) + " " + it
            } ?: ""
        }

        ADDRESS -> {
            UserSession.getUser().address.name
                ?: getStringRes(R.string.personal_info_select_chose_address)
        }

        else -> getStringRes(name.hintResId)
    }

    private fun resolveInputType(data: TextData, name: TextDataModelName): InputViewType {
        val dt = data.type
        if (dt != null) {
            return when (dt) {
                TextDataType.TEXT,
                TextDataType.PHONE,
                TextDataType.MAIL,
                TextDataType.NUM,
                -> InputViewType.EDIT

                TextDataType.ACTION -> InputViewType.CHECKBOX
            }
        }
        // fallback: зависит от имени поля
        return when (name) {
            DISTRICT, CITY, ADDRESS -> InputViewType.CLICK
            TIME -> InputViewType.CLICK_NEW
            CLIENT_GENDER -> {
                val size = LocationPrefs.getCity()?.districts?.size ?: 0
                if (size > 1) InputViewType.CLICK else InputViewType.TEXT
            }

            DISCOUNT_SALE,
            CANDIDATE_POSITION,
            FREQUENT_ORDER,
            -> InputViewType.SPINNER

            else -> InputViewType.EDIT
        }
    }

    private fun buildAddressValue(name: TextDataModelName): String {
        val address = UserSession.getUser().address
        var value = ""
        when (name) {
            DISTRICT -> value =
                "${getStringRes(R.string.personal_info_district)} ${LocationPrefs.getSelectedDistrict()?.name ?: ""}"

            ADDRESS -> {
                if (address.isComplete()) {
                    value = address.addressString.uppercase(Locale.US)
                }
            }

            else -> value = ""
        }
        return value
    }
}
