/*
 * Shows a developer settings screen whose rows are built from SettingsPreferences, LocationPrefs
 * and FeedBackCategory. Spinner choices and colour-picker results are not written straight away;
 * they are held in the fragment's fields. The apply button then compares each held or checked
 * value with the stored one, writes it back, and reloads the main activity. During that pass it
 * tracks whether anything differed and resets ApiProvider when the server or location changes. The
 * reset button clears stored data instead. A companion flag, reopenPending, carries a reopen
 * request from refreshMainActivity to the next onStart.
 */
package app.developer

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import app.base.screen.ToolbarFragment
import app.binding.DeveloperSettingsBinding
import app.data.mapping.ColorFormat
import app.data.mapping.DialogUtils
import app.data.mapping.ThemeUtils
import app.data.mapping.ViewUtils
import app.data.mapping.dpToPx
import app.data.mapping.getDescription
import app.data.mapping.getStringRes
import app.data.mapping.getThemeAccentColor
import app.network.ApiProvider
import app.prefs.FeedBackCategory
import app.prefs.LocationPrefs
import app.prefs.SettingsPreferences
import app.prefs.UserSession
import com.crashlytics.CrashlyticsManager
import com.norneno.data.dto.ActivityField
import com.norneno.data.dto.settings.Template
import com.norneno.data.dto.textdata.TextDataModelName
import com.norneno.domain.di.AppComponent
import com.norneno.domain.schedule.DeviceInfo
import com.norneno.presentation.base.view.LoadingView
import com.norneno.presentation.base.view.inputView.InputViewType
import com.norneno.presentation.base.view.inputView.SpinnerListener
import com.norneno.presentation.base.view.titlelist.FieldModel
import com.norneno.presentation.utils.DataCleaner
import com.norneno.presentation.utils.Drawables
import com.norneno.presentation.utils.trackScreen
import com.jaredrummler.android.colorpicker.ColorPickerDialog
import com.jaredrummler.android.colorpicker.ColorPickerDialogListener
import ru.NorneNo.MskNakrytPolyanu.R
import java.util.Locale

/**
 * Fragment with a toolbar that also implements LoadingView by toggling the progress overlay inside
 * its own layout.
 */
class DeveloperSettingsFragment : ToolbarFragment(), LoadingView {

    /**
     * Holds the view binding only while the view exists: it is set in onCreateView and cleared in
     * onDestroyView.
     */
    private var binding: DeveloperSettingsBinding? = null

    /**
     * Held spinner choice, seeded from the stored value when the fragment is created;
     * ActivityFieldListener replaces it and the apply button persists it.
     */
    private var activityField: ActivityField = SettingsPreferences.activityField

    /**
     * Held theme choice, seeded from FeedBackCategory, changed by ThemeListener and written by the
     * apply button through setTheme.
     */
    private var themeStyle: FeedBackCategory.Theme = FeedBackCategory.theme

    /**
     * Held template choice; TemplateListener replaces it, and apply compares it with
     * settings.template before saving its name.
     */
    private var template: Template = SettingsPreferences.template

    /**
     * Held ARGB colours. They stay 0 until onViewCreated resolves them, after which the colour
     * picker may replace them.
     */
    private var accentColor = 0
    private var sideMenuTextColor = 0
    private var sideMenuBackgroundColor = 0

    /**
     * Throws a NullPointerException if used before onCreateView or after onDestroyView, so
     * callbacks that may fire outside the view's life must not touch it.
     */
    private val requireBinding
        get() = binding!!

    /**
     * Builds the swatch shown on colour rows by tinting through Drawables.tint, passing the colour
     * and 4 dp converted to pixels for this context.
     */
    private fun buildColorIcon(color: Int): Drawable {
        return Drawables.tint(
            color,
            dpToPx(context, 4)
        )
    }

    /**
     * Does nothing to the activity when mainActivity is null. The flag is only ever set here,
     * never cleared, so an earlier pending reopen survives a later call with false.
     */
    private fun refreshMainActivity(showReopenDialog: Boolean) {
        mainActivity?.reload(true)
        if (showReopenDialog) {
            reopenPending = true
        }
    }

    /**
     * Opens the picker preset to currentColor. On selection, name decides which held colour field
     * receives the result, and the row with that name gets a new swatch. Dismissal is ignored, so
     * a cancelled pick leaves the held colours unchanged.
     */
    private fun showColorPicker(currentColor: Int, name: TextDataModelName) {
        val builder = ColorPickerDialog.newBuilder()
        builder.setColor(currentColor)
        val dialog = builder.create()
        dialog.setColorPickerDialogListener(object : ColorPickerDialogListener {
            override fun onColorSelected(dialogId: Int, color: Int) {
                when (name) {
                    TextDataModelName.DEVELOPER_SETTINGS_ACCENT_COLOR -> accentColor = color
                    TextDataModelName.DEVELOPER_SETTINGS_SIDE_MENU_COLOR_ICONS_TITLES -> sideMenuTextColor =
                        color
                    TextDataModelName.DEVELOPER_SETTINGS_SIDE_MENU_COLOR_BACKGROUND -> sideMenuBackgroundColor =
                        color
                    else -> {}
                }
                // Runs for every name, including ones not matched above, so the icon can change
                // without any held value changing.
                requireBinding.container.setItemIcon(name, buildColorIcon(color))
            }

            override fun onDialogDismissed(dialogId: Int) {
            }
        })
        // Any exception from showing the dialog is logged via CrashlyticsManager and swallowed
        // rather than propagated, so the click simply produces no dialog.
        try {
            dialog.show(childFragmentManager, "ColorPickerDialog")
        } catch (e: Exception) {
            CrashlyticsManager.logThrowable(e)
        }
    }

    override fun injectDependencies(appComponent: AppComponent) {
        appComponent.inject(this)
    }

    override fun showProgress() {
        ViewUtils.show(requireBinding.progressView.root)
    }

    override fun hideProgress() {
        ViewUtils.hide(requireBinding.progressView.root)
    }

    /**
     * Row model passed to the container. message is the value shown when the row first appears,
     * isCheckboxSelect is the initial check state, and isVisible decides whether the row starts
     * shown.
     */
    class SettingItem(
        override val title: String,
        override val modelName: TextDataModelName,
        override val message: String,
        override val inputViewType: InputViewType = InputViewType.EDIT,
        override val isCheckboxSelect: Boolean = false,
        override val isVisible: Boolean = true
    ) :
        FieldModel

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflated with attachToRoot false because the fragment framework attaches the returned
        // root itself.
        binding = DeveloperSettingsBinding.inflate(inflater, container, false)
        return requireBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding here stops the fragment from keeping the destroyed view hierarchy
        // alive.
        binding = null
    }

    override fun onStart() {
        super.onStart()
        // The flag is cleared before applyPendingReopen runs, so each request set by
        // refreshMainActivity is consumed at most once.
        if (reopenPending) {
            reopenPending = false
            applyPendingReopen()
        }
    }

    private fun applyPendingReopen() {
    }

    /**
     * Order matters here: the held colours are resolved first, the rows and their listeners are
     * installed next, swatches follow setItems, and the buttons are wired last.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setCheckLocations(false)
        configureToolbar(toolbar = requireBinding.toolbar)
        trackScreen(this)
        val settings = SettingsPreferences
        val locationPrefs = LocationPrefs
        val savedTemplate = settings.template
        // Starting value for the accent swatch; apply later compares the held accentColor with
        // getThemeAccentColor to detect a change.
        accentColor = getThemeAccentColor(context)
        // Side menu text colour as loaded; the picker always starts from this value
        val initialTextColor = ThemeUtils.resolveColor(
            settings.sideMenuTextColor, context,
            R.attr.colorMainText
        )
        sideMenuTextColor = initialTextColor
        // The stored background string is resolved against the theme, with R.attr.colorPrimary
        // given as the attribute to use alongside it.
        sideMenuBackgroundColor = ThemeUtils.resolveColor(
            settings.sideMenuBackgroundColor,
            context,
            R.attr.colorPrimary
        )
        // Row order on screen follows this list. The last argument controls visibility: the two
        // bottom-menu rows start visible only when the saved template is MENU_BOTTOM. The two
        // side-menu colour rows and the registration-code row start visible only when it is
        // SIDE_MENU. Checkbox rows start from the stored booleans.
        val list = listOf(
            SettingItem(
                getStringRes(TextDataModelName.DEVELOPER_SYSTEM_SETTINGS.hintResId),
                TextDataModelName.DEVELOPER_SYSTEM_SETTINGS,
                "",
                InputViewType.CLICK_NEW,
                false,
                true
            ),
            SettingItem(
                getStringRes(TextDataModelName.DEVELOPER_TEST_SERVER.hintResId),
                TextDataModelName.DEVELOPER_TEST_SERVER,
                "",
                InputViewType.CHECKBOX,
                settings.isTestServer,
                true
            ),

            SettingItem(
                getStringRes(TextDataModelName.DEVELOPER_SETTINGS_ID_COUNTRY.hintResId),
                TextDataModelName.DEVELOPER_SETTINGS_ID_COUNTRY,
                locationPrefs.pointZoneTitle,
                InputViewType.EDIT,
                false,
                true
            ),
            SettingItem(
                getString(TextDataModelName.DEVELOPER_SETTINGS_ID_CHAIN.hintResId),
                TextDataModelName.DEVELOPER_SETTINGS_ID_CHAIN,
                locationPrefs.getChainId(true).toString(),
                InputViewType.EDIT,
                false,
                true
            ),

            SettingItem(
                getStringRes(TextDataModelName.DEVELOPER_SETTINGS_APP_TYPE.hintResId),
                TextDataModelName.DEVELOPER_SETTINGS_APP_TYPE,
                getDescription(settings.activityField),
                InputViewType.SPINNER,
                false,
                true
            ),

            SettingItem(
                getStringRes(TextDataModelName.DEVELOPER_SETTINGS_OFFERS_MENU.hintResId),
                TextDataModelName.DEVELOPER_SETTINGS_OFFERS_MENU,
                getStringRes(R.string.developer_offers_catalog),
                InputViewType.CHECKBOX,
                settings.isOffersMenu,
                true
            ),

            SettingItem(
                getStringRes(TextDataModelName.DEVELOPER_SETTINGS_OFFERS_TITLES.hintResId),
                TextDataModelName.DEVELOPER_SETTINGS_OFFERS_TITLES,
                getStringRes(R.string.developer_offers_titles),
                InputViewType.CHECKBOX,
                settings.isOffersTitles,
                true
            ),

            SettingItem(
                getStringRes(TextDataModelName.DEVELOPER_SETTINGS_THEME.hintResId),
                TextDataModelName.DEVELOPER_SETTINGS_THEME,
                FeedBackCategory.theme.value,
                InputViewType.SPINNER,
                false,
                true
            ),

            SettingItem(
                getStringRes(TextDataModelName.DEVELOPER_SETTINGS_ACCENT_COLOR.hintResId),
                TextDataModelName.DEVELOPER_SETTINGS_ACCENT_COLOR,
                "",
                InputViewType.CLICK_NEW,
                false,
                true
            ),

            SettingItem(
                getStringRes(
                    TextDataModelName.DEVELOPER_SETTINGS_TEMPLATE.hintResId
                ),
                TextDataModelName.DEVELOPER_SETTINGS_TEMPLATE,
                getStringRes(savedTemplate.hintRes),
                InputViewType.SPINNER,
                false,
                true
            ),
            SettingItem(
                getStringRes(TextDataModelName.DEVELOPER_SETTINGS_SIDE_MENU_BOLD_ICONS_TITLES.hintResId),
                TextDataModelName.DEVELOPER_SETTINGS_SIDE_MENU_BOLD_ICONS_TITLES,
                getStringRes(R.string.developer_bold_icons_titles),
                InputViewType.CHECKBOX,
                settings.isSideMenuBoldIconsTitles,
                true
            ),
            SettingItem(
                getStringRes(TextDataModelName.DEVELOPER_SETTINGS_BOTTOM_MENU_BOLD_ICONS_TITLES.hintResId),
                TextDataModelName.DEVELOPER_SETTINGS_BOTTOM_MENU_BOLD_ICONS_TITLES,
                getStringRes(R.string.developer_bold_icons_titles),
                InputViewType.CHECKBOX,
                settings.isBottomMenuBold,
                savedTemplate == Template.MENU_BOTTOM
            ),
            SettingItem(
                getStringRes(TextDataModelName.DEVELOPER_SETTINGS_BOTTOM_MENU_SHOW_TITLES.hintResId),
                TextDataModelName.DEVELOPER_SETTINGS_BOTTOM_MENU_SHOW_TITLES,
                getStringRes(R.string.developer_show_titles),
                InputViewType.CHECKBOX,
                settings.isBottomMenuShowTitles,
                savedTemplate == Template.MENU_BOTTOM
            ),
            SettingItem(
                getStringRes(TextDataModelName.DEVELOPER_SETTINGS_SIDE_MENU_COLOR_ICONS_TITLES.hintResId),
                TextDataModelName.DEVELOPER_SETTINGS_SIDE_MENU_COLOR_ICONS_TITLES,
                getStringRes(R.string.developer_color_icons_titles),
                InputViewType.CLICK,
                false,
                savedTemplate == Template.SIDE_MENU
            ),
            SettingItem(
                getStringRes(TextDataModelName.DEVELOPER_SETTINGS_SIDE_MENU_COLOR_BACKGROUND.hintResId),
                TextDataModelName.DEVELOPER_SETTINGS_SIDE_MENU_COLOR_BACKGROUND,
                getStringRes(R.string.developer_background_color),
                InputViewType.CLICK,
                false,
                savedTemplate == Template.SIDE_MENU
            ),
            SettingItem(
                getStringRes(TextDataModelName.DEVELOPER_SETTINGS_REGISTRATION_CODE.hintResId),
                TextDataModelName.DEVELOPER_SETTINGS_REGISTRATION_CODE,
                settings.applicationUuid ?: "",
                InputViewType.CLICK,
                false,
                savedTemplate == Template.SIDE_MENU
            )
        )

        // Only the three spinner rows get a listener; any other name yields null.
        requireBinding.container.setSpinnerListenerCreator { name ->
            when (name) {
                TextDataModelName.DEVELOPER_SETTINGS_APP_TYPE -> ActivityFieldListener()
                TextDataModelName.DEVELOPER_SETTINGS_THEME -> ThemeListener()
                TextDataModelName.DEVELOPER_SETTINGS_TEMPLATE -> TemplateListener()
                else -> null
            }
        }
        // Each list is built in the order of the enum's values(), and the listeners map a position
        // straight back through values()[position]. For example, picking the second template entry
        // stores Template.values()[1]. Reordering or filtering these lists would therefore select
        // the wrong enum constant.
        requireBinding.container.setSpinnerItemsCreator { name ->
            when (name) {
                TextDataModelName.DEVELOPER_SETTINGS_APP_TYPE -> ActivityField.values().map { getDescription(it) }
                TextDataModelName.DEVELOPER_SETTINGS_THEME -> FeedBackCategory.Theme.values().map { it.value }
                TextDataModelName.DEVELOPER_SETTINGS_TEMPLATE -> Template.values().map { getStringRes(it.hintRes) }
                else -> emptyList()
            }
        }

        requireBinding.container.setClickListener { name ->
            when (name) {
                // Opens the system's application-details page for this app's package through a
                // package: URI.
                TextDataModelName.DEVELOPER_SYSTEM_SETTINGS -> {
                    val intent =
                        Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                    val uri = Uri.fromParts(
                        "package",
                        DeviceInfo.getPackageName(),
                        null
                    )
                    intent.data = uri
                    ContextCompat.startActivity(requireContext(), intent, null)
                }
                // Each colour row opens the picker with the matching held name, so the result
                // lands in the right field.
                TextDataModelName.DEVELOPER_SETTINGS_ACCENT_COLOR -> {
                    showColorPicker(
                        getThemeAccentColor(context),
                        TextDataModelName.DEVELOPER_SETTINGS_ACCENT_COLOR
                    )
                }
                TextDataModelName.DEVELOPER_SETTINGS_SIDE_MENU_COLOR_ICONS_TITLES -> {
                    showColorPicker(
                        initialTextColor,
                        TextDataModelName.DEVELOPER_SETTINGS_SIDE_MENU_COLOR_ICONS_TITLES
                    )
                }
                TextDataModelName.DEVELOPER_SETTINGS_SIDE_MENU_COLOR_BACKGROUND -> {
                    showColorPicker(
                        sideMenuBackgroundColor,
                        TextDataModelName.DEVELOPER_SETTINGS_SIDE_MENU_COLOR_BACKGROUND
                    )
                }
                // Copies the stored registration code to the clipboard and then shows a
                // confirmation dialog; when the code is null the click does nothing.
                TextDataModelName.DEVELOPER_SETTINGS_REGISTRATION_CODE -> {
                    val code = settings.applicationUuid
                    if (code != null) {
                        val clipboard: ClipboardManager =
                            requireContext().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                        val clip: ClipData =
                            ClipData.newPlainText("", code)
                        clipboard.setPrimaryClip(clip)
                        DialogUtils.showDialog(
                            this,
                            R.string.developer_template_registration_code_dialog,
                            false,
                            { }
                        )
                    }
                }
                else -> {
                }
            }
        }
        requireBinding.container.setItems(null, list)

        // Seeds the three colour rows with swatches of the colours resolved above, so they match
        // what the picker will be given.
        requireBinding.container.setItemIcon(
            TextDataModelName.DEVELOPER_SETTINGS_ACCENT_COLOR,
            buildColorIcon(getThemeAccentColor(context))
        )
        requireBinding.container.setItemIcon(
            TextDataModelName.DEVELOPER_SETTINGS_SIDE_MENU_COLOR_ICONS_TITLES,
            buildColorIcon(initialTextColor)
        )
        requireBinding.container.setItemIcon(
            TextDataModelName.DEVELOPER_SETTINGS_SIDE_MENU_COLOR_BACKGROUND,
            buildColorIcon(sideMenuBackgroundColor)
        )
        // Clears the changed flag, resets FeedBackCategory and all cached data, then reloads the
        // main activity without requesting a reopen.
        requireBinding.resetSettings.setOnClickListener {
            settings.isSettingsChanged = false
            FeedBackCategory.reset()
            DataCleaner.clearAll()
            refreshMainActivity(false)
        }
        // The country and chain values are read from the row views' current text, not from the
        // stored preferences.
        requireBinding.changeSettings.setOnClickListener {
            val countryStr = requireBinding.container.views.entries.find {
                it.key.modelName == TextDataModelName.DEVELOPER_SETTINGS_ID_COUNTRY
            }?.value?.value
            // Any non-integer text gives null. For example "12a" yields null, and then nothing at
            // all is saved.
            val chainInt = requireBinding.container.views.entries.find {
                it.key.modelName == TextDataModelName.DEVELOPER_SETTINGS_ID_CHAIN
            }?.value?.value?.toIntOrNull()
            // All writes are gated on both fields: an empty country or an invalid chain makes the
            // button do nothing and show no message.
            if (!countryStr.isNullOrEmpty() && chainInt != null) {
                // The old values must be read before setCountry and setChainId run; otherwise both
                // comparisons would see the new values. Example: old chain 5 and input 7 give
                // chainChanged and needChange both true.
                val oldCountry = locationPrefs.getZone()
                val oldChainId = locationPrefs.getChainId(true)
                val chainChanged = oldChainId != chainInt
                val needChange =
                    !(oldCountry == countryStr && oldChainId == chainInt)
                // Lowercasing with Locale.US keeps the stored country code the same whatever the
                // device locale is.
                locationPrefs.setCountry(countryStr.lowercase(Locale.US))
                locationPrefs.setChainId(chainInt)
                var refresh = false
                // Each setting below follows one pattern: compare the stored value with the new
                // one, then call the setter. The comparison has to come first because it reads the
                // stored value that the setter replaces.
                if (settings.isTestServer != requireBinding.container.isChecked(
                        TextDataModelName.DEVELOPER_TEST_SERVER
                    )
                ) {
                    // Switching servers resets ApiProvider at once so later requests are built for
                    // the chosen server.
                    ApiProvider.reset()
                    refresh = true
                }
                settings.setTestServer(
                    requireBinding.container.isChecked(
                        TextDataModelName.DEVELOPER_TEST_SERVER
                    )
                )
                if (settings.activityField != activityField) {
                    refresh = true
                }
                settings.setActivityField(activityField)
                if (settings.isOffersMenu != requireBinding.container.isChecked(
                        TextDataModelName.DEVELOPER_SETTINGS_OFFERS_MENU
                    )
                ) {
                    refresh = true
                }
                settings.setOffersMenu(
                    requireBinding.container.isChecked(
                        TextDataModelName.DEVELOPER_SETTINGS_OFFERS_MENU
                    )
                )
                if (settings.isOffersTitles != requireBinding.container.isChecked(
                        TextDataModelName.DEVELOPER_SETTINGS_OFFERS_TITLES
                    )
                ) {
                    refresh = true
                }
                settings.setOffersTitles(
                    requireBinding.container.isChecked(
                        TextDataModelName.DEVELOPER_SETTINGS_OFFERS_TITLES
                    )
                )
                if (settings.isSideMenuBoldIconsTitles != requireBinding.container.isChecked(
                        TextDataModelName.DEVELOPER_SETTINGS_SIDE_MENU_BOLD_ICONS_TITLES)){
                    refresh = true
                }
                settings.setSideMenuBoldIconsTitles(
                    requireBinding.container.isChecked(
                        TextDataModelName.DEVELOPER_SETTINGS_SIDE_MENU_BOLD_ICONS_TITLES
                    )
                )
                if (settings.isBottomMenuBold != requireBinding.container.isChecked(
                        TextDataModelName.DEVELOPER_SETTINGS_BOTTOM_MENU_BOLD_ICONS_TITLES
                    )
                ) {
                    refresh = true
                }
                settings.setBottomMenuBold(
                    requireBinding.container.isChecked(
                        TextDataModelName.DEVELOPER_SETTINGS_BOTTOM_MENU_BOLD_ICONS_TITLES
                    )
                )
                if (settings.isBottomMenuShowTitles != requireBinding.container.isChecked(
                        TextDataModelName.DEVELOPER_SETTINGS_BOTTOM_MENU_SHOW_TITLES
                    )
                ) {
                    refresh = true
                }
                settings.setBottomMenuShowTitles(
                    requireBinding.container.isChecked(
                        TextDataModelName.DEVELOPER_SETTINGS_BOTTOM_MENU_SHOW_TITLES
                    )
                )
                // The template and theme are compared using the held spinner choices, not anything
                // read back from the rows.
                if (settings.template != template) {
                    refresh = true
                }
                settings.setTemplateName(template.name)
                if (FeedBackCategory.theme != themeStyle) {
                    refresh = true
                }
                FeedBackCategory.setTheme(themeStyle.name)
                // The accent colour counts as changed when the held colour differs from the one
                // the current theme reports.
                if (getThemeAccentColor(context) != accentColor) {
                    refresh = true
                }
                settings.setColor(ColorFormat.toHex(accentColor))
                // Cached data is cleared on every successful apply, whether or not anything
                // changed.
                DataCleaner.clearAll()
                // The stored side-menu colour is compared without a '#'. For example, if
                // ColorFormat.toHex gives "#FFFFFF", the comparison uses "FFFFFF".
                if (!settings.sideMenuTextColor.equals(
                        ColorFormat.toHex(sideMenuTextColor).replace("#", ""))
                    ) {
                    refresh = true
                }
                settings.setSideMenuTextColor(ColorFormat.toHex(sideMenuTextColor))
                if (!settings.sideMenuBackgroundColor.equals(
                        ColorFormat.toHex(sideMenuBackgroundColor).replace("#", ""))
                    ) {
                        refresh = true
                    }
                settings.setSideMenuBackgroundColor(ColorFormat.toHex(sideMenuBackgroundColor))
                // A changed country or chain resets ApiProvider as well, even when the server
                // toggle did not.
                if (needChange) {
                    ApiProvider.reset()
                }
                // True when any tracked setting differed. A location change alone leaves the flag
                // false, because it is handled through needChange instead.
                settings.isSettingsChanged = refresh
                // The main activity reloads on every apply; a reopen is queued only when the
                // location changed.
                refreshMainActivity(needChange)
                // Runs after the reload request: a new chain invalidates the saved location
                // selection and the user's address.
                if (chainChanged) {
                    locationPrefs.clearSelection()
                    UserSession.clearAddress()
                }
            }
        }
    }

    /**
     * Relies on the spinner items being listed in ActivityField.values() order; the position is
     * used directly as the enum index.
     */
    inner class ActivityFieldListener : SpinnerListener {
        override fun onItemSelected(item: String, position: Int) {
            activityField = ActivityField.values()[position]
        }
    }

    /**
     * Same position-to-enum mapping as above, using FeedBackCategory.Theme.values().
     */
    inner class ThemeListener : SpinnerListener {
        override fun onItemSelected(item: String, position: Int) {
            themeStyle = FeedBackCategory.Theme.values()[position]
        }
    }

    /**
     * Besides holding the choice, this shows or hides the template-dependent rows, using the same
     * conditions as the initial list. The screen therefore matches the selection before apply is
     * pressed.
     */
    inner class TemplateListener : SpinnerListener {
        override fun onItemSelected(item: String, position: Int) {
            val selected = Template.values()[position]
            template = selected
            requireBinding.container.setItemVisible(
                selected == Template.MENU_BOTTOM,
                TextDataModelName.DEVELOPER_SETTINGS_BOTTOM_MENU_BOLD_ICONS_TITLES
            )
            requireBinding.container.setItemVisible(
                selected == Template.MENU_BOTTOM,
                TextDataModelName.DEVELOPER_SETTINGS_BOTTOM_MENU_SHOW_TITLES
            )
            requireBinding.container.setItemVisible(
                selected == Template.SIDE_MENU,
                TextDataModelName.DEVELOPER_SETTINGS_SIDE_MENU_COLOR_ICONS_TITLES
            )
            requireBinding.container.setItemVisible(
                selected == Template.SIDE_MENU,
                TextDataModelName.DEVELOPER_SETTINGS_SIDE_MENU_COLOR_BACKGROUND
            )
        }
    }

    companion object {
        /**
         * Lives on the class rather than the instance, so a reopen request outlives the fragment
         * that set it and is consumed by whichever instance starts next.
         */
        private var reopenPending = false

        /**
         * Creates a fresh fragment with no arguments; all of its state comes from the preference
         * objects.
         */
        fun getInstance(): DeveloperSettingsFragment = DeveloperSettingsFragment()
    }
}
