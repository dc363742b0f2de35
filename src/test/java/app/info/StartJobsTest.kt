package app.info

import android.content.SharedPreferences
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.developer.DeveloperSettingsFragment
import app.leftmenu.adapter.LeftMenuAdapter
import app.menu.MenuSteps
import app.menu.modifiers.ModifiersFragment
import app.prefs.FeedBackCategory
import app.prefs.LocationPrefs
import app.prefs.PolicyPreferences
import app.prefs.SettingsPreferences
import app.ui.dialog.ImageFullScreenDialog
import com.norneno.data.dto.leftmenu.MenuTypeItem
import com.norneno.data.dto.textdata.TextDataModelName
import com.norneno.domain.bonuscalc.Translator
import com.norneno.presentation.base.view.WebImageView
import com.norneno.presentation.base.view.swipeLayout.SwipeBackLayout
import com.norneno.presentation.base.view.titlelist.TitleListView
import com.norneno.presentation.feature.main.activity.MainActivity
import com.norneno.presentation.feature.menu.view.FoodItemView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import ru.NorneNo.MskNakrytPolyanu.R
import server.ApiError

/** J30 (work at start), J26 (dialogs), J27 (developer settings) and J24's basket sum. */
class StartJobsTest : MenuSteps() {
    private fun sideMenu() = laidOut(activity.findViewById<RecyclerView>(R.id.mainLeftMenu))

    @Test
    fun settingsTextsAndVersionReachTheAppAtStart() {
        launch()
        assertTrue(idleUntil { SettingsPreferences.themeSettings?.colorScheme?.mainColor == "#E53935" && SettingsPreferences.isGeolocationMode })
        assertTrue(idleUntil { Translator.getStringByName("about_title") == "About us" }) // the seed's English text
        assertEquals(0, dialogs()) // the version is served
    }

    @Test
    fun anUnservedVersionOffersTheStore() {
        server.failing["GET firm/application?version"] = ApiError(4, "Версия не поддерживается")
        launch()
        clickDialogButton(0)
        assertEquals("https://play.google.com/store/apps/details?id=" + activity.packageName, shadowOf(activity.application).nextStartedActivity.dataString)
    }

    @Test
    fun acceptedPolicyIsNotShownAgain() {
        (PolicyPreferences::class.java.getDeclaredMethod("getSharedPreferences").apply { isAccessible = true }
            .invoke(PolicyPreferences) as SharedPreferences).edit().clear().commit() // a fresh install
        launch()
        clickDialogButton(1)
        assertTrue(PolicyPreferences.isPolicyAccepted)
        ShadowDialog.reset()
        launch()
        assertEquals(0, dialogs())
    }

    @Test
    fun aFoodsImageOpensFullScreenAndTheSideMenuShowsTheBasketSum() {
        openPizzas()
        tap(row<FoodItemView>("Маргарита"), "+")
        val list = sideMenu()
        val basketRow = list.findViewHolderForAdapterPosition((list.adapter as LeftMenuAdapter).getItems().indexOfFirst { it.type == MenuTypeItem.BASKET })!!.itemView
        assertTrue(all(basketRow).any { it is TextView && it.visibility == View.VISIBLE && it.text == "450" })
        row<FoodItemView>("Маргарита").performClick()
        assertTrue(idleUntil { screen<ModifiersFragment>() != null })
        all(screen<ModifiersFragment>()!!.requireView()).filterIsInstance<WebImageView>().first().performClick()
        fun dialog() = activity.supportFragmentManager.findFragmentByTag(ImageFullScreenDialog.fragmentTag) as? ImageFullScreenDialog
        assertTrue(idleUntil { dialog()?.view?.findViewById<ImageView>(R.id.fragment_image_view)?.drawable != null }) // the image loaded
        settle()
        assertTrue(dialog()!!.dialog!!.isShowing) // it closes when its image fails to load
    }

    @Test
    fun anotherChainInDeveloperSettingsDropsTheChosenDistrict() {
        launch()
        click("Москва")
        clickDialogButton()
        LocationPrefs.setDistrict(LocationPrefs.getCity()!!.districts!!.first()) // chosen before
        sideMenu().getChildAt(0).performLongClick() // the header
        assertTrue(idleUntil { screen<DeveloperSettingsFragment>() != null })
        val view = screen<DeveloperSettingsFragment>()!!.requireView()
        val fields = view.findViewById<TitleListView>(R.id.developerContainer).views.entries
        fields.first { it.key.modelName == TextDataModelName.DEVELOPER_SETTINGS_ID_COUNTRY }.value.setText("msk")
        fields.first { it.key.modelName == TextDataModelName.DEVELOPER_SETTINGS_ID_CHAIN }.value.setText("2")
        view.findViewById<View>(R.id.developerChangeSettings).performClick()
        assertEquals(null, LocationPrefs.getSelectedDistrict())
    }

    @Test
    fun aLongDragDoesNotCloseTheImageWhilePullToBackIsOff() {
        var finished = false
        val swipe = SwipeBackLayout(RuntimeEnvironment.getApplication()).apply {
            setEnablePullToBack(false) // as while the image is zoomed
            setFinishListener { finished = true }
            layout(0, 0, 1080, 1920)
        }
        listOf(MotionEvent.ACTION_DOWN to 100f, MotionEvent.ACTION_MOVE to 1500f, MotionEvent.ACTION_UP to 1500f)
            .forEach { (action, y) -> swipe.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 500f, y, 0)) }
        assertFalse(finished)
    }

    @Test
    fun developerSettingsChangeAndResetTheThemeAndZone() {
        launch()
        click("Москва")
        clickDialogButton()
        sideMenu().getChildAt(0).performLongClick() // the header
        assertTrue(idleUntil { screen<DeveloperSettingsFragment>() != null })
        val fields = screen<DeveloperSettingsFragment>()!!.requireView().findViewById<TitleListView>(R.id.developerContainer)
        fun field(name: TextDataModelName) = fields.views.entries.first { it.key.modelName == name }.value
        val change = screen<DeveloperSettingsFragment>()!!.requireView().findViewById<View>(R.id.developerChangeSettings)
        field(TextDataModelName.DEVELOPER_SETTINGS_ID_COUNTRY).setText("")
        change.performClick() // no zone: nothing changes
        assertTrue(screen<DeveloperSettingsFragment>() != null)
        field(TextDataModelName.DEVELOPER_SETTINGS_ID_COUNTRY).setText("kz")
        fields.selectItem(FeedBackCategory.Theme.DARK.ordinal, TextDataModelName.DEVELOPER_SETTINGS_THEME)
        settle()
        val before = activity
        change.performClick()
        assertEquals("kz", LocationPrefs.getZone()) // till the locations of the zone's server come
        assertEquals(FeedBackCategory.Theme.DARK, FeedBackCategory.theme)
        assertTrue(idleUntil { MainActivity.instance.let { it != null && it !== before } }) // reloaded
        activity = MainActivity.instance!!
        assertTrue(idleUntil { screen<DeveloperSettingsFragment>() != null })
        screen<DeveloperSettingsFragment>()!!.requireView().findViewById<View>(R.id.developerResetSettings).performClick()
        settle()
        assertEquals(FeedBackCategory.Theme.LIGHT, FeedBackCategory.theme)
        assertFalse(SettingsPreferences.isSettingsChanged)
    }
}
