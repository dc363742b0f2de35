/*
 * Turns a TextData entry into a PersonalInfoModel for the personal-info form. The name comes from
 * a lazily built PersonalFieldMapper, and an entry whose name is not a known TextDataModelName
 * produces null. The hint and prefilled value for the location and address rows are read from
 * LocationPrefs and the user session at call time. The input view type comes from the declared
 * data type first and the name second.
 */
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
    /**
     * Created on first use and reused; the default lazy mode is synchronized, so only one instance
     * is built.
     */
    private val validatorLazy = lazy { PersonalFieldMapper() }
    fun toPersonalInfoModel(textData: TextData): PersonalInfoModel? {
        val name = getValidator().toModelName(textData) ?: return null
        val group = textData.group
        val required = textData.required
        val length = textData.length
        val hint = buildHint(name)
        val inputType = resolveInputType(textData, name)
        val value = buildAddressValue(name)
        // Arguments are positional, so their order must match PersonalInfoModel's constructor;
        // value comes before inputType.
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

    /**
     * The location hint is the city label plus the city name, or an empty string when no city is
     * saved. The address hint is the saved address name, or else a choose-address prompt.
     */
    private fun buildHint(name: TextDataModelName): String? = when (name) {
        SELECT_LOCATION -> {
            LocationPrefs.getCity()?.name?.let {
                getStringRes(R.string.personal_info_city) + " " + it
            } ?: ""
        }

        SELECT_ADDRESS -> {
            UserSession.getUser().address.name
                ?: getStringRes(R.string.personal_info_select_chose_address)
        }

        else -> getStringRes(name.hintResId)
    }

    /**
     * A declared type decides alone: the four text-like types give EDIT and BOOLEAN gives
     * CHECKBOX. Only entries without a type reach the name-based fallback.
     */
    private fun resolveInputType(data: TextData, name: TextDataModelName): InputViewType {
        val dt = data.type
        if (dt != null) {
            return when (dt) {
                TextDataType.STRING,
                TextDataType.PHONE,
                TextDataType.EMAIL,
                TextDataType.INTEGER,
                -> InputViewType.EDIT

                TextDataType.BOOLEAN -> InputViewType.CHECKBOX
            }
        }
        // fallback: зависит от имени поля
        return when (name) {
            PRE_ORDER_DELIVER_TO, PRE_ORDER_PREPARE_FOR, PICKUP -> InputViewType.CLICK
            SELECT_ADDRESS -> InputViewType.CLICK_NEW
            SELECT_LOCATION -> {
                // A city with more than one district opens a picker. One district, none, or no
                // saved city shows plain text, so size 1 gives TEXT.
                val size = LocationPrefs.getCity()?.districts?.size ?: 0
                if (size > 1) InputViewType.CLICK else InputViewType.TEXT
            }

            ADDRESS_TYPE,
            ADDRESS_DISTRICT,
            PAYMENT_TYPE,
            -> InputViewType.SPINNER

            else -> InputViewType.EDIT
        }
    }

    /**
     * Only the location and address rows get a prefilled value; every other name gets an empty
     * string.
     */
    private fun buildAddressValue(name: TextDataModelName): String {
        val address = UserSession.getUser().address
        var value = ""
        when (name) {
            // With no selected district this still yields the district label followed by a space.
            SELECT_LOCATION -> value =
                "${getStringRes(R.string.personal_info_district)} ${LocationPrefs.getSelectedDistrict()?.name ?: ""}"

            SELECT_ADDRESS -> {
                // An incomplete address leaves the value empty, so no partial address is shown.
                if (address.isComplete) {
                    value = address.addressString.uppercase(Locale.US)
                }
            }

            else -> value = ""
        }
        return value
    }
}
