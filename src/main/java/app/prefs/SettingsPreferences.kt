/*
 * Holds the app's settings in the "settings_pref" file: server-supplied option, regional,
 * analytics and theme settings stored as JSON, two tokens, and a set of flags, counters and
 * colors. Many getters derive their answer from the parsed regional, theme or option settings,
 * with fixed defaults when any level is missing. They switch to locally stored values only when
 * isDemoMode is true. The four settings objects and both tokens keep an in-memory copy beside the
 * stored one, so writes must go through their setters to keep the two in step. Many @JvmName
 * functions expose the same properties under other names, and clear wipes the file while keeping
 * five values.
 */
package app.prefs

import app.data.mapping.getStringByName
import com.norneno.data.dto.ActivityField
import com.norneno.data.dto.PersonalFields
import com.norneno.data.dto.bonuses.BonusesSettings
import com.norneno.data.dto.settings.AnalyticsSettings
import com.norneno.data.dto.settings.OptionsSettings
import com.norneno.data.dto.settings.RegionalSettings
import com.norneno.data.dto.settings.Template
import com.norneno.data.dto.settings.ThemeSettings

/**
 * Settings preferences.
 */
internal object SettingsPreferences : BasePreferences() {
    private const val KEY_1 = "KEY_1"
    private const val KEY_2 = "KEY_2"
    private const val KEY_3 = "KEY_3"
    private const val KEY_6 = "KEY_6"
    private const val KEY_7 = "KEY_7"
    private const val KEY_8 = "KEY_8"
    private const val KEY_9 = "KEY_9"
    private const val KEY_10 = "KEY_10"
    private const val KEY_14 = "KEY_14"
    private const val KEY_15 = "KEY_15"
    private const val KEY_16 = "KEY_16"
    private const val KEY_17 = "KEY_17"
    private const val KEY_18 = "KEY_18"
    private const val KEY_20 = "KEY_20"
    private const val KEY_22 = "KEY_22"
    private const val KEY_23 = "KEY_23"
    private const val KEY_24 = "KEY_24"
    private const val KEY_25 = "KEY_25"
    private const val KEY_26 = "KEY_26"
    private const val KEY_27 = "KEY_27"
    private const val KEY_28 = "KEY_28"
    private const val KEY_29 = "KEY_29"
    private const val KEY_30 = "KEY_30"
    private const val KEY_31 = "KEY_31"
    private const val KEY_32 = "KEY_32"
    private const val KEY_33 = "KEY_33"
    private const val KEY_34 = "KEY_34"
    private const val KEY_35 = "KEY_35"
    private const val KEY_36 = "KEY_36"
    private const val KEY_37 = "KEY_37"
    private const val KEY_38 = "KEY_38"
    private const val KEY_39 = "KEY_39"
    private const val KEY_40 = "KEY_40"
    private const val KEY_42 = "KEY_42"
    private const val KEY_43 = "KEY_43"

    override val preferencesName = "settings_pref"

    /**
     * Reads the in-memory copy first. When that copy is null, the JSON under KEY_36 is parsed
     * again on every read, because the parsed object is not stored back in the field. The setter
     * updates both copies, so a value set here is returned even if serializing it failed and
     * nothing was stored.
     */
    var optionsSettings: OptionsSettings?
        get() = optionsSettingsField ?: getObject(KEY_36, OptionsSettings::class.java)
        set(value) {
            optionsSettingsField = value
            putString(KEY_36, toJson(value))
        }
    private var optionsSettingsField: OptionsSettings? = null

    /**
     * Same pattern as optionsSettings, under KEY_3. The offers, bonuses, fields and countdown
     * values below read through it, so an unset value sends them to their defaults.
     */
    var regionalSettings: RegionalSettings?
        get() = regionalSettingsField ?: getObject(KEY_3, RegionalSettings::class.java)
        set(value) {
            regionalSettingsField = value
            putString(KEY_3, toJson(value))
        }
    private var regionalSettingsField: RegionalSettings? = null

    var analyticsSettings: AnalyticsSettings?
        get() = analyticsSettingsField ?: getObject(KEY_2, AnalyticsSettings::class.java)
        set(value) {
            analyticsSettingsField = value
            putString(KEY_2, toJson(value))
        }
    private var analyticsSettingsField: AnalyticsSettings? = null

    /**
     * Same pattern under KEY_1. Outside demo mode, template, activity field, menu styling, side
     * menu colors and defaultImage are all derived from it.
     */
    var themeSettings: ThemeSettings?
        get() = themeSettingsField ?: getObject(KEY_1, ThemeSettings::class.java)
        set(value) {
            themeSettingsField = value
            putString(KEY_1, toJson(value))
        }
    private var themeSettingsField: ThemeSettings? = null

    /**
     * Outside demo mode the color comes from KEY_10, written by setFallbackColor. KEY_31, written
     * by setColor, is read only in demo mode.
     */
    val color: String?
        get() {
            if (isDemoMode) {
                return getString(KEY_31, null)
            }
            return getString(KEY_10, null)
        }

    fun setColor(color: String) {
        // Stored without '#', so "#FF0000" is kept as "FF0000".
        putString(KEY_31, color.replace("#", ""))
    }

    /**
     * Loads from KEY_18 once and keeps the result. A null result is not kept, so a missing token
     * is looked up again on each read. The setter writes storage before the field.
     */
    var cachedToken: String?
        get() {
            if (cachedTokenField == null) {
                cachedTokenField = getString(KEY_18, null)
            }
            return cachedTokenField
        }
        set(value) {
            putString(KEY_18, value)
            cachedTokenField = value
        }
    private var cachedTokenField: String? = null

    /**
     * Same caching as cachedToken, under KEY_42.
     */
    var accessToken: String?
        get() {
            if (accessTokenField == null) {
                accessTokenField = getString(KEY_42, null)
            }
            return accessTokenField
        }
        set(value) {
            putString(KEY_42, value)
            accessTokenField = value
        }
    private var accessTokenField: String? = null

    var openPersonalInfoOnStart: Boolean
        get() = getBoolean(KEY_6, false)
        set(value) = putBoolean(KEY_6, value)

    /**
     * Defaults to true, so the notice counts as needed until setSavedLocationNoticeNeeded is
     * called; that setter's argument defaults to false.
     */
    val isSavedLocationNoticeNeeded: Boolean
        get() = getBoolean(KEY_7, true)

    fun setSavedLocationNoticeNeeded(value: Boolean = false) = putBoolean(KEY_7, value)

    var lastVersionCode: Int
        get() = getInt(KEY_8, 0)
        set(value) = putInt(KEY_8, value)

    var longValue9: Long
        get() = getLong(KEY_9, 0)
        set(value) = putLong(KEY_9, value)

    fun isFirstAboutOpen() = getBoolean(KEY_14, true)

    fun setFirstAboutOpen(value: Boolean) = putBoolean(KEY_14, value)

    var isLocationsOutdated: Boolean
        get() = getBoolean(KEY_15, false)
        set(value) = putBoolean(KEY_15, value)

    var isFillBasketEnabled: Boolean
        get() = getBoolean(KEY_16, false)
        set(value) = putBoolean(KEY_16, value)

    var counter17: Int
        get() = getInt(KEY_17, 0)
        set(value) = putInt(KEY_17, value)

    val applicationUuid: String?
        get() = getString(KEY_20, null)

    fun setApplicationUuid(applicationUUID: String) = putString(KEY_20, applicationUUID)

    var manualModeEnabled: Boolean
        get() = getBoolean(KEY_22, false)
        set(value) = putBoolean(KEY_22, value)

    /**
     * Outside demo mode this is true only when offersAsSeparateSection is explicitly false, and a
     * missing settings level gives false. The setter writes KEY_23, which only the demo branch
     * reads.
     */
    var offersInMenu: Boolean
        get() {
            if (isDemoMode) {
                return getBoolean(KEY_23, false)
            }
            return regionalSettings?.info?.options?.specialOfferOptions?.offersAsSeparateSection == false
        }
        set(value) = putBoolean(KEY_23, value)

    var offersTitlesInMenu: Boolean
        get() {
            if (isDemoMode) {
                return getBoolean(KEY_24, false)
            }
            // Needs offersInMenu to be true and showTitleMenu to be explicitly true.
            return offersInMenu && regionalSettings?.info?.options?.specialOfferOptions?.showTitleMenu == true
        }
        set(value) = putBoolean(KEY_24, value)

    val shouldShowNotice: Boolean
        get() = getBoolean(KEY_25, false)

    fun setShouldShowNotice(value: Boolean) = putBoolean(KEY_25, value)

    /**
     * In demo mode the stored name is matched ignoring case, so "food_and_drink" finds
     * FOOD_AND_DRINK, and an unknown or missing name gives FOOD_AND_DRINK. Outside demo mode the
     * setter stores nothing.
     */
    var activityField: ActivityField
        get() {
            if (isDemoMode) {
                val fieldName = getString(KEY_26, null)
                return ActivityField.values().find { it.name.equals(fieldName, ignoreCase = true) }
                    ?: ActivityField.FOOD_AND_DRINK
            }
            return themeSettings?.fieldOfActivity ?: ActivityField.FOOD_AND_DRINK
        }
        set(value) {
            if (isDemoMode) {
                putString(KEY_26, value.name)
            }
        }

    val template: Template
        get() {
            if (isDemoMode) {
                val templateName = getString(KEY_27, null)
                // An empty, missing or unmatched name falls back to SIDE_MENU.
                return templateName?.takeIf { it.isNotEmpty() }?.let {
                    Template.values().find { it.name.equals(templateName, ignoreCase = true) }
                } ?: Template.SIDE_MENU
            }
            return themeSettings?.template ?: Template.SIDE_MENU
        }

    fun setTemplate(templateName: String) {
        putString(KEY_27, templateName)
    }

    var boldTextSideMenu: Boolean
        get() {
            if (isDemoMode) {
                return getBoolean(KEY_28, false)
            }
            // When the theme has no value, the flag is true only if the string looked up by that
            // name equals "true" exactly.
            return themeSettings?.boldTextSideMenu
                ?: (getStringByName("side_menu_icons_and_titles_bold") == "true")
        }
        set(value) = putBoolean(KEY_28, value)

    var bottomMenuBold: Boolean
        get() {
            if (isDemoMode) {
                return getBoolean(KEY_29, false)
            }
            return themeSettings?.bottomMenuBold ?: false
        }
        set(value) = putBoolean(KEY_29, value)

    var bottomMenuShowTitles: Boolean
        get() {
            if (isDemoMode) {
                return getBoolean(KEY_30, false)
            }
            return themeSettings?.bottomMenuShowTitles ?: false
        }
        set(value) = putBoolean(KEY_30, value)

    val isBottomMenuTemplate
        get() = template == Template.MENU_BOTTOM

    fun setFallbackColor(value: String?) = putString(KEY_10, value)

    val bonusesSettings: BonusesSettings?
        get() = regionalSettings?.bonusesSettings

    /**
     * Outside demo mode this is always false, whatever KEY_34 holds.
     */
    var isSettingsChanged: Boolean
        get() {
            if (isDemoMode) {
                return getBoolean(KEY_34, false)
            }
            return false
        }
        set(value) = putBoolean(KEY_34, value)

    /**
     * Two flags are kept: KEY_40 for multiplier descriptions and KEY_35 for the rest. Both default
     * to true, and a null multiplier counts as false.
     */
    fun isModifiersDescriptionShown(multiplier: Boolean?): Boolean {
        if (multiplier == true) {
            return getBoolean(KEY_40, true)
        }
        return getBoolean(KEY_35, true)
    }

    /**
     * Hiding one kind first restores the other if it was hidden, so at most one flag is false at a
     * time. Trace with both true: hiding multiplier leaves KEY_35 true and sets KEY_40 false.
     * Hiding the other kind then sets KEY_40 back to true and KEY_35 to false.
     */
    fun hideModifiersDescription(multiplier: Boolean?) {
        if (multiplier == true) {
            if (!isModifiersDescriptionShown(false)) {
                putBoolean(KEY_35, true)
            }
            putBoolean(KEY_40, false)
        } else {
            if (!isModifiersDescriptionShown(true)) {
                putBoolean(KEY_40, true)
            }
            putBoolean(KEY_35, false)
        }
    }

    var contactlessService: Boolean
        get() = getBoolean(KEY_37, false)
        set(value) = putBoolean(KEY_37, value)

    var cutlery: Boolean
        get() = getBoolean(KEY_38, false)
        set(value) = putBoolean(KEY_38, value)

    var notCallBack: Boolean
        get() = getBoolean(KEY_39, false)
        set(value) = putBoolean(KEY_39, value)

    val isTestServer: Boolean
        get() = getBoolean(KEY_43, false)

    fun setTestServer(value: Boolean) = putBoolean(KEY_43, value)

    val defaultImage: String?
        get() = themeSettings?.defaultImage

    /**
     * Defaults to true when the option is missing, unlike most flags here; captchaEnabled below
     * also defaults to true.
     */
    val isOrderCountdownEnabled: Boolean
        get() = regionalSettings?.info?.options?.orderCountdown ?: true

    val itemsPercent: Double?
        get() = regionalSettings?.bonusesSettings?.ruleSettings?.accrual?.itemsPercent

    val isBonusesEnabled: Boolean
        get() = bonusesSettings?.enable == true

    val isDecreaseEnabled: Boolean
        get() = bonusesSettings?.ruleSettings?.accrual?.decrease == true

    val isWithdrawEnabled: Boolean
        get() = bonusesSettings?.ruleSettings?.accrual?.withdraw == true

    /**
     * Requires both the referral switch and the bonuses switch to be explicitly true.
     */
    val isReferralEnabled: Boolean
        get() = bonusesSettings?.referralEnable == true && bonusesSettings?.enable == true

    val isShowReports: Boolean
        get() = bonusesSettings?.showReports == true

    /**
     * The setter strips '#' before storing. The stored value is read back only in demo mode;
     * otherwise the theme's color scheme is returned as is.
     */
    var sideMenuBackgroundColor: String?
        get() = if (isDemoMode) {
            getString(KEY_33, null)
        } else {
            themeSettings?.colorScheme?.sideMenuBackgroundColor
        }
        set(value) = putString(KEY_33, value?.replace("#", ""))

    var sideMenuTextColor: String?
        get() = if (isDemoMode) {
            getString(KEY_32, null)
        } else {
            themeSettings?.colorScheme?.sideMenuTextColor
        }
        set(value) = putString(KEY_32, value?.replace("#", ""))

    val captchaEnabled: Boolean
        get() = optionsSettings?.captchaEnabled ?: true

    val isGeolocationMode: Boolean
        get() = optionsSettings?.geolocationMode ?: false

    // Demo mode is always off; the demo-only branches read locally stored values
    val isDemoMode: Boolean
        get() = false

    /**
     * Looks the key up among the ADDRESS group names from regional settings. With no regional
     * settings the list is empty and the answer is false.
     */
    fun isAddressField(key: String): Boolean {
        val fields = getFieldNamesByGroup(PersonalFields.ADDRESS)
        return fields.contains(key)
    }

    /**
     * Keeps fields of the given group whose required flag is explicitly true, so a null flag
     * counts as optional. Returns a new empty list when regional settings or their fields are
     * missing.
     */
    fun getRequiredFieldNames(type: PersonalFields): ArrayList<String> {
        val filteredFields: ArrayList<String> = ArrayList()
        val regionalSettings = regionalSettings
        val fields = regionalSettings?.fields
        fields?.forEach { fields ->
            if (fields.group == type && fields.required == true) {
                filteredFields.add(fields.name)
            }
        }
        return filteredFields
    }

    fun getFieldNamesByGroup(type: PersonalFields): ArrayList<String> {
        val filteredFields: ArrayList<String> = ArrayList()
        val regionalSettings = regionalSettings
        val fields = regionalSettings?.fields
        fields?.forEach { fields ->
            if (fields.group == type) {
                filteredFields.add(fields.name)
            }
        }
        return filteredFields
    }

    // Function and property forms the callers use

    val settings: RegionalSettings?
        get() = regionalSettings

    @JvmName("regionalSettingsValue")
    fun getRegionalSettings() = regionalSettings

    @JvmName("themeSettingsValue")
    fun getThemeSettings() = themeSettings

    @JvmName("bonusesSettingsValue")
    fun getBonusesSettings() = bonusesSettings

    @JvmName("activityFieldValue")
    fun getActivityField() = activityField

    /**
     * Goes through the activityField setter, so nothing is stored outside demo mode.
     */
    @JvmName("putActivityField")
    fun setActivityField(value: ActivityField) {
        activityField = value
    }

    @JvmName("geolocationMode")
    fun isGeolocationMode() = isGeolocationMode

    @JvmName("orderCountdownEnabled")
    fun isOrderCountdownEnabled() = isOrderCountdownEnabled

    @JvmName("decreaseEnabled")
    fun isDecreaseEnabled() = isDecreaseEnabled

    @JvmName("itemsPercentValue")
    fun getItemsPercent() = itemsPercent

    @JvmName("sideMenuTextColorValue")
    fun getSideMenuTextColor() = sideMenuTextColor

    @JvmName("putSideMenuTextColor")
    fun setSideMenuTextColor(value: String?) {
        sideMenuTextColor = value
    }

    @JvmName("putSideMenuBackgroundColor")
    fun setSideMenuBackgroundColor(value: String?) {
        sideMenuBackgroundColor = value
    }

    @JvmName("cachedTokenValue")
    fun getCachedToken() = cachedToken

    @JvmName("putCachedToken")
    fun setCachedToken(value: String?) {
        cachedToken = value
    }

    fun isContactlessServiceEnabled() = contactlessService

    fun isCutleryEnabled() = cutlery

    fun isNotCallBackEnabled() = notCallBack

    val isOffersMenu: Boolean
        get() = offersInMenu

    /**
     * Writes KEY_23 through the setter, but outside demo mode isOffersMenu still comes from
     * regional settings.
     */
    fun setOffersMenu(value: Boolean) {
        offersInMenu = value
    }

    val isOffersTitles: Boolean
        get() = offersTitlesInMenu

    fun setOffersTitles(value: Boolean) {
        offersTitlesInMenu = value
    }

    val isSideMenuBoldIconsTitles: Boolean
        get() = boldTextSideMenu

    fun setSideMenuBoldIconsTitles(value: Boolean) {
        boldTextSideMenu = value
    }

    val isBottomMenuBold: Boolean
        get() = bottomMenuBold

    @JvmName("putBottomMenuBold")
    fun setBottomMenuBold(value: Boolean) {
        bottomMenuBold = value
    }

    val isBottomMenuShowTitles: Boolean
        get() = bottomMenuShowTitles

    @JvmName("putBottomMenuShowTitles")
    fun setBottomMenuShowTitles(value: Boolean) {
        bottomMenuShowTitles = value
    }

    fun setTemplateName(templateName: String) = setTemplate(templateName)

    /**
     * Reads five values, wipes the whole file through super.clear, then writes them back, so the
     * reads must come before the wipe. Example: a counter17 of 3 and a lastVersionCode of 12 are
     * still 3 and 12 afterwards.
     */
    override fun clear() {
        val savedLocationNoticeNeeded = isSavedLocationNoticeNeeded
        val tempCounter17 = counter17
        val versionCode = lastVersionCode
        val settingsChanged = isSettingsChanged
        val showNotice = shouldShowNotice
        super.clear()
        counter17 = tempCounter17
        lastVersionCode = versionCode
        setSavedLocationNoticeNeeded(savedLocationNoticeNeeded)
        isSettingsChanged = settingsChanged
        setShouldShowNotice(showNotice)
        // Makes the next cachedToken read go back to storage, which is now empty.
        cachedTokenField = null
        // Each setter clears its in-memory copy and stores the JSON for null under its key. Gson
        // renders null as "null", which getObject parses back to null.
        optionsSettings = null
        themeSettings = null
        analyticsSettings = null
        regionalSettings = null
    }
}
