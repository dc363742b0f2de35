package com.norneno.data.dto

import androidx.annotation.StringRes
import ru.NorneNo.MskNakrytPolyanu.R

/** What the shop sells; decides icons and words of the menu. */
enum class ActivityField { FOOD_AND_DRINK, FLOWERS, OTHER }

enum class AppFragmentStatus { NOT_OPEN }

enum class Gender(@StringRes val hintRes: Int) {
    MALE(R.string.gender_male),
    FEMALE(R.string.gender_female),
}

/** Group of the form fields of an order (regional settings "fields"). */
enum class PersonalFields(@StringRes private val title: Int) {
    COMMON_INFORMATION(R.string.personal_fields_common),
    SENDER(R.string.personal_fields_sender),
    RECIPIENT(R.string.personal_fields_recipient),
    ADDRESS(R.string.personal_fields_address),
    BASKET(R.string.personal_fields_basket),
    HISTORY_OPERATION(R.string.personal_fields_history);

    fun getDescription(): Int = title

    /** The sender is called "customer" when the order has no separate recipient. */
    fun getDescription(withRecipient: Boolean): Int =
        if (this == SENDER && !withRecipient) R.string.personal_fields_customer else title
}

/** Kind of value of a form field. */
enum class TextDataType { STRING, INTEGER, PHONE, EMAIL, BOOLEAN }
