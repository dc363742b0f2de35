/*
 * Serves the personal-data form, where each entry of a FieldModel to InputFieldState map is
 * validated, configured or filled. validateAll walks the map and stops at the first message from
 * validateField, which checks emptiness, then email shape, then the phone pattern. getInputType
 * and getAutofillHint let a field's declared data type win over its model name. fillFromUser and
 * applyCheckboxes push stored user data and saved settings into the field states, and applyToUser
 * copies the typed text back into a User.
 */
package com.norneno.domain.bonuscalc

import android.os.Build
import android.text.InputType
import android.util.Patterns
import app.data.mapping.getOrderIcon
import app.data.mapping.getStringRes
import app.prefs.SettingsPreferences
import app.prefs.UserSession
import com.norneno.data.dto.TextData
import com.norneno.data.dto.TextDataType
import com.norneno.data.dto.User
import com.norneno.data.dto.textdata.TextDataModelName
import com.norneno.data.dto.textdata.TextDataModelName.*
import com.norneno.presentation.base.view.InputFieldState
import com.norneno.presentation.base.view.titlelist.FieldModel
import ru.NorneNo.MskNakrytPolyanu.R
import java.util.Locale
import java.util.regex.Pattern

// Проверка, настройка и заполнение полей ввода
class PersonalFieldMapper {
    /**
     * Returns the first error message in the map's iteration order, or null when every field
     * passes. Once one field fails, later fields are not checked, so the user sees one message at
     * a time.
     */
    fun validateAll(currValues: Map<FieldModel, InputFieldState>, phonePattern: String?): String? {
        for ((k, v) in currValues) {
            val error = validateField(k, v, phonePattern)
            if (error != null) return error
        }
        return null
    }

    /**
     * True when value is null. For the three phone names listed here, true when a non-empty
     * phonePattern does not match the whole value. Any other name, or a null or empty pattern,
     * counts as valid.
     */
    fun isInvalidPattern(name: TextDataModelName?, value: String?, phonePattern: String?): Boolean {
        if (value == null) return true
        if ((name == TextDataModelName.SENDER_PHONE ||
            name == TextDataModelName.RECIPIENT_PHONE ||
            name == TextDataModelName.CLIENT_PHONE) &&
            !phonePattern.isNullOrEmpty()
        ) {
            // matches() needs the entire value to fit, not a substring: with pattern \d{11},
            // "89991234567" passes and "8999" fails. The pattern is compiled on every call, and a
            // string that is not a valid regex throws PatternSyntaxException to the caller.
            return !Pattern.compile(phonePattern).matcher(value).matches()
        }
        return false
    }

    /**
     * Only the three sender fields count as text fields; every other name, including recipient and
     * candidate ones, returns false.
     */
    fun isTextField(name: TextDataModelName): Boolean = when (name) {
        SENDER_NAME,
        SENDER_PHONE,
        SENDER_EMAIL,
        -> true

        else -> false
    }

    /**
     * Returns one of the strings used by View.AUTOFILL_HINT_NAME, AUTOFILL_HINT_EMAIL_ADDRESS and
     * AUTOFILL_HINT_PHONE, or null when no hint fits.
     */
    fun getAutofillHint(model: FieldModel): String? {
        // The autofill framework exists only from API 26, so older devices get no hint.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return null
        val dataType = model.textDataType()
        // A declared EMAIL or PHONE data type decides first; other types fall through to the
        // lookup by model name.
        when (dataType) {
            TextDataType.EMAIL -> return "emailAddress"
            TextDataType.PHONE -> return "phone"
            else -> Unit
        }
        return when (model.modelName) {
            SENDER_NAME, RECIPIENT_NAME -> "name"
            SENDER_EMAIL -> "emailAddress"
            SENDER_PHONE, RECIPIENT_PHONE -> "phone"
            else -> null
        }
    }

    /**
     * Maps each form field name to its leading icon. Several names share one drawable, and any
     * name not listed gets the map pin.
     */
    fun getIconRes(textData: TextDataModelName): Int = when (textData) {
        DISTRICT -> R.drawable.ic_mappin
        CITY -> R.drawable.ic_city
        SELECT_ADDRESS -> R.drawable.ic_mappin
        SENDER_NAME -> R.drawable.ic_name
        SENDER_PHONE -> R.drawable.ic_telephone
        SENDER_EMAIL -> R.drawable.ic_email
        GREETING_CARD -> R.drawable.ic_postcard
        COMMENT -> R.drawable.ic_comment
        RECIPIENT_NAME -> R.drawable.ic_name
        RECIPIENT_PHONE -> R.drawable.ic_telephone
        HOUSE -> R.drawable.ic_house
        ENTRANCE -> R.drawable.ic_map
        STREET -> R.drawable.ic_map
        ENTRANCE_CODE -> R.drawable.ic_code
        FLOOR -> R.drawable.ic_floor
        APARTMENT -> R.drawable.ic_apartment
        CHANGE -> R.drawable.ic_change
        CLIENT_BIRTHDAY -> R.drawable.ic_calendar
        DISCOUNT -> R.drawable.ic_wallet
        SDK_INT_ICON -> R.drawable.ic_contactless_service
        PERSONS -> R.drawable.ic_cutlery
        BONUS -> R.drawable.ic_discount
        DISCOUNT_SALE -> R.drawable.ic_discount
        CHECKBOX_SMS -> R.drawable.ic_bonuses
        PROMOCODE -> R.drawable.ic_wallet
        // Read from settings on every call, so the icon follows the currently saved activity
        // field.
        ACTIVITY_FIELD -> SettingsPreferences.getActivityField().getOrderIcon()
        PAYMENT_TYPE -> R.drawable.ic_payment_method
        TEXT_PAYMENT -> R.drawable.ic_prepayment_vertical
        IIN -> R.drawable.ic_identification
        CHECKBOX_FIELD -> R.drawable.ic_calendar
        CONTACTLESS_SERVICE -> R.drawable.ic_bonuses
        CUTLERY -> R.drawable.ic_bonuses
        NOT_CALL_BACK -> R.drawable.ic_bonuses
        CHECKBOX40 -> R.drawable.ic_bonuses
        CANDIDATE_BIRTHDAY -> R.drawable.ic_calendar
        CHAT -> R.drawable.ic_comment
        CANDIDATE_POSITION -> R.drawable.ic_vacancy_title
        CANDIDATE_REASON -> R.drawable.ic_vacancy_cause
        CANDIDATE_DESIRED_SALARY -> R.drawable.ic_wallet
        CANDIDATE_OTHER_PLANS -> R.drawable.ic_calendar
        CANDIDATE_EDUCATION -> R.drawable.ic_vacancy_education
        CANDIDATE_GENDER -> R.drawable.ic_heterosexual_symbols
        CLIENT_GENDER -> R.drawable.ic_heterosexual_symbols
        ANDROID_PHONE_PERMISSIONS -> R.drawable.ic_settings
        CLIENT_NAME -> R.drawable.ic_name
        PERSONAL_GREETING_TEXT -> R.drawable.ic_comment
        CANDIDATE_SURNAME -> R.drawable.ic_name
        CANDIDATE_NAME -> R.drawable.ic_name
        CANDIDATE_MIDDLE_NAME -> R.drawable.ic_name
        CANDIDATE_AGE -> R.drawable.ic_calendar
        CANDIDATE_PHONE -> R.drawable.ic_telephone
        CANDIDATE_IIN -> R.drawable.ic_identification
        CANDIDATE_PREFFERED_DEPARTMENT -> R.drawable.ic_vacancy_title
        CANDIDATE_PAST_EXPERIENCE -> R.drawable.ic_vacancy_description
        CANDIDATE_MOTIVATION -> R.drawable.ic_vacancy_conditions
        CANDIDATE_LANGUAGES -> R.drawable.ic_vacancy_requirements
        CANDIDATE_RESPONSIBILITIES -> R.drawable.ic_vacancy_duties
        CANDIDATE_NATIONALITY -> R.drawable.ic_country
        FREQUENT_ORDER -> R.drawable.ic_flower_coffee
        CARD_STYLE_ORDER -> R.drawable.ic_brush
        QUICK_ORDER_LIST_1 -> R.drawable.ic_template
        QUICK_ORDER_LIST_2 -> R.drawable.ic_template
        QUICK_ORDER_LIST_3 -> R.drawable.ic_template
        QUICK_ORDER_LIST_4 -> R.drawable.ic_template
        QUICK_ORDER_LIST_5 -> R.drawable.ic_template
        QUICK_ORDER_LIST_6 -> R.drawable.ic_template
        QUICK_ORDER_LIST_7 -> R.drawable.ic_template
        else -> R.drawable.ic_mappin
    }

    /**
     * The declared data type wins over the name: a HOUSE field typed STRING gets TYPE_CLASS_TEXT,
     * not TYPE_CLASS_NUMBER. The name table is used only when the type is not one of the four
     * listed, such as BOOLEAN.
     */
    fun getInputType(model: FieldModel): Int {
        val dataType = model.textDataType()
        when (dataType) {
            TextDataType.PHONE -> return InputType.TYPE_CLASS_PHONE
            TextDataType.INTEGER -> return InputType.TYPE_CLASS_NUMBER
            TextDataType.EMAIL -> return InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
            TextDataType.STRING -> return InputType.TYPE_CLASS_TEXT
            else -> Unit
        }
        return when (model.modelName) {
            SENDER_EMAIL -> InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
            // The CAP_SENTENCES flag only takes effect together with TYPE_CLASS_TEXT, hence the or
            // with the class.
            SDK_INT_ICON -> InputType.TYPE_TEXT_FLAG_CAP_SENTENCES or InputType.TYPE_CLASS_TEXT
            STREET -> InputType.TYPE_TEXT_FLAG_CAP_SENTENCES or InputType.TYPE_CLASS_TEXT
            CHAT, CANDIDATE_SURNAME, CANDIDATE_NAME,
            CANDIDATE_MIDDLE_NAME, -> InputType.TYPE_TEXT_FLAG_CAP_SENTENCES or InputType.TYPE_CLASS_TEXT
            // Free-form candidate answers also get MULTI_LINE so the keyboard offers a line break.
            CANDIDATE_PAST_EXPERIENCE, CANDIDATE_MOTIVATION, CANDIDATE_RESPONSIBILITIES, ->
                InputType.TYPE_TEXT_FLAG_MULTI_LINE or InputType.TYPE_TEXT_FLAG_CAP_SENTENCES or InputType.TYPE_CLASS_TEXT
            SENDER_PHONE, RECIPIENT_PHONE, CLIENT_PHONE, CANDIDATE_PHONE -> InputType.TYPE_CLASS_PHONE
            HOUSE, APARTMENT, DISCOUNT, ENTRANCE, FLOOR -> InputType.TYPE_CLASS_NUMBER
            CANDIDATE_AGE, CANDIDATE_IIN, CANDIDATE_PREFFERED_DEPARTMENT, CANDIDATE_DESIRED_SALARY,
            CANDIDATE_OTHER_PLANS, CANDIDATE_EDUCATION, CANDIDATE_LANGUAGES, -> InputType.TYPE_CLASS_TEXT
            else -> InputType.TYPE_CLASS_TEXT
        }
    }

    /**
     * Upper-cases with Locale.US so the result does not depend on the device locale, for instance
     * the Turkish dotted i. It then looks up the enum constant, so "sender_phone" becomes
     * SENDER_PHONE.
     */
    fun toModelName(textData: TextData): TextDataModelName? {
        val value = textData.name.uppercase(Locale.US)
        return try {
            TextDataModelName.valueOf(value)
        } catch (e: Exception) {
            null // игнорировать неизвестные типы
        }
    }

    /**
     * Writes every field's text, empty ones included, through setData. A non-null user is changed
     * in place and the same instance is returned; a null one is replaced by a fresh User.
     */
    fun applyToUser(user: User?, currValues: Map<FieldModel, InputFieldState>): User {
        val result = user ?: User()
        currValues.entries.forEach { (k, v) ->
            result.setData(k.modelName, v.getTextValue())
        }
        return result
    }

    /**
     * Sets the checkbox state of the contactless, cutlery and no-callback fields from saved
     * settings. Other fields are left untouched, and the map itself is not changed.
     */
    fun applyCheckboxes(currValues: Map<FieldModel, InputFieldState>) {
        currValues.keys.forEach { k ->
            when (k.modelName) {
                CONTACTLESS_SERVICE -> {
                    currValues[k]?.setCheckbox(SettingsPreferences.isContactlessServiceEnabled())
                }

                CUTLERY -> {
                    currValues[k]?.setCheckbox(SettingsPreferences.isCutleryEnabled())
                }

                NOT_CALL_BACK -> {
                    currValues[k]?.setCheckbox(SettingsPreferences.isNotCallBackEnabled())
                }

                else -> Unit
            }
        }
    }

    /**
     * Fills each field state from the user's stored data. Null text is skipped, so the field keeps
     * what it had, while an empty string from the user does overwrite it.
     */
    fun fillFromUser(currValues: Map<FieldModel, InputFieldState>, user: User) {
        currValues.keys.forEach { k ->

            val inputFieldState = currValues[k]
            var text: String? = user.getData(k.modelName)

            // Sender name and phone fall back to the signed-in client when the user has nothing
            // stored. If there is no client, or its value is null, text stays null and the field
            // is not touched.
            if (k.modelName == SENDER_NAME && text.isNullOrEmpty()) {
                text = UserSession.getClient()?.name
            }

            if (k.modelName == SENDER_PHONE) {
                if (text.isNullOrEmpty()) {
                    text = UserSession.getClient()?.phone
                }
            }

            if (inputFieldState != null && text != null) {
                inputFieldState.updateText(text)
            }
        }
    }

    /**
     * Checks run only for required fields, or for RECIPIENT_PHONE once something is typed in it,
     * since && binds tighter than ||. An optional recipient phone left blank is never reported.
     */
    private fun validateField(
        f: FieldModel,
        state: InputFieldState,
        phonePattern: String?,
    ): String? {
        if (f.requiredModel() || f.modelName == RECIPIENT_PHONE && state.getTextValue().isNotEmpty()) {
            // Whitespace-only text counts as empty, so a recipient phone of "   " passes the outer
            // test but fails here.
            if (state.getTextValue().trim().isEmpty()) {
                return getEmptyError(f.modelName)
            }
            // Email shape is checked before the phone pattern; only SENDER_EMAIL can make this
            // true.
            if (isInvalidEmail(f, state.getTextValue())) {
                return getStringRes(R.string.error_incorrect_email)
            }
            // A pattern mismatch reuses the empty-field message. For SENDER_PHONE "8999" against
            // pattern \d{11}, the user sees the same text as for a blank phone.
            if (isInvalidPattern(f.modelName, state.getTextValue(), phonePattern)) {
                return getEmptyError(f.modelName)
            }
        }
        return null
    }

    /**
     * Full match against Android's Patterns.EMAIL_ADDRESS, applied to SENDER_EMAIL only; any other
     * field returns false.
     */
    private fun isInvalidEmail(f: FieldModel, email: String): Boolean =
        f.modelName == SENDER_EMAIL && !Patterns.EMAIL_ADDRESS.matcher(email).matches()

    /**
     * Resolves a field name to its user-facing error text. Names without a dedicated message fall
     * back to the field's own hint string, so the error reads like the hint.
     */
    private fun getEmptyError(name: TextDataModelName): String = getStringRes(
        when (name) {
            SENDER_NAME -> R.string.error_empty_sender_name
            SENDER_PHONE -> R.string.error_empty_sender_phone
            SENDER_EMAIL -> R.string.error_empty_sender_email
            RECIPIENT_NAME -> R.string.error_empty_recipient_name
            RECIPIENT_PHONE -> R.string.error_empty_recipient_phone
            ZIP_CODE -> R.string.error_empty_zip_code
            STREET -> R.string.error_empty_street
            HOUSE -> R.string.error_empty_home
            BUILDING -> R.string.error_empty_housing
            ENTRANCE -> R.string.error_empty_entrance
            ENTRANCE_CODE -> R.string.error_empty_entrance_code
            FLOOR -> R.string.error_empty_floor
            APARTMENT -> R.string.error_empty_apartment
            PERSONS -> R.string.error_empty_persons
            DISCOUNT -> R.string.error_empty_discount
            COMMENT -> R.string.error_empty_comment
            GREETING_CARD -> R.string.error_empty_greeting_card
            PRE_ORDER_DELIVER_TO, PRE_ORDER_PREPARE_FOR -> R.string.error_empty_delivery_to
            PAYMENT_TYPE -> R.string.error_empty_payment_type
            CHANGE -> R.string.error_empty_change
            CLIENT_NAME -> R.string.auth_error_empty_name
            CLIENT_BIRTHDAY, CANDIDATE_BIRTHDAY -> R.string.auth_error_birthday
            CLIENT_PHONE -> R.string.auth_error_phone
            CANDIDATE_GENDER, CLIENT_GENDER -> R.string.auth_error_empty_gender
            CLIENT_CAPTCHA -> R.string.auth_error_captcha
            CANDIDATE_NAME -> R.string.new_candidate_error_name
            CANDIDATE_PHONE -> R.string.new_candidate_error_phone
            CANDIDATE_EDUCATION -> R.string.new_candidate_error_education

            else -> name.hintResId
        },
    )
}
