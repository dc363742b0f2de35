package app.info

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.AppTestBase
import app.about.view.AboutFragment
import app.chat.fragment.ChatFragment
import app.feedback.fragment.FeedbackFragment
import app.leftmenu.adapter.LeftMenuAdapter
import app.leftmenu.adapter.SocialsViewHolder
import app.menu.additional.AdditionalMenuFragment
import app.menu.fragment.MenuFragment
import app.newcandidate.view.VacanciesFragment
import app.notifications.fragment.NotificationsFragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.norneno.data.dto.leftmenu.MenuTypeItem
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import ru.NorneNo.MskNakrytPolyanu.R

/** J24 (side menu and "More") and J30 (push token registered at start). */
class MenuJobsTest : AppTestBase() {
    private fun start() {
        launch()
        click("Москва")
        clickDialogButton()
    }

    @Test
    fun sideMenuEntriesOpenTheirScreens() {
        start()
        val list = laidOut(activity.findViewById<RecyclerView>(R.id.mainLeftMenu))
        val items = (list.adapter as LeftMenuAdapter).getItems()
        mapOf(
            MenuTypeItem.ABOUT to AboutFragment::class.java, MenuTypeItem.REVIEWS to FeedbackFragment::class.java,
            MenuTypeItem.CHAT to ChatFragment::class.java, MenuTypeItem.VACANCIES to VacanciesFragment::class.java,
            MenuTypeItem.NOTIFICATIONS to NotificationsFragment::class.java, MenuTypeItem.MENU to MenuFragment::class.java,
        ).forEach { (type, screen) ->
            laidOut(list).findViewHolderForAdapterPosition(items.indexOfFirst { it.type == type })!!.itemView.performClick()
            settle()
            assertTrue("$type", screen.isInstance(screen<androidx.fragment.app.Fragment>()))
        }
    }

    @Test
    fun socialLinksOfTheBranchOpenTheirAddress() {
        start()
        val list = laidOut(activity.findViewById<RecyclerView>(R.id.mainLeftMenu))
        val socials = list.findViewHolderForAdapterPosition(list.adapter!!.itemCount - 1) as SocialsViewHolder
        assertEquals(View.GONE, socials.itemView.findViewById<View>(R.id.facebook).visibility)
        socials.itemView.findViewById<View>(R.id.vk).performClick()
        assertEquals("https://vk.com/example", shadowOf(activity.application).nextStartedActivity.dataString)
    }

    @Test
    fun moreListsTheEntriesBesideTheMenuAndBasketAndOpensThem() {
        start()
        activity.findViewById<BottomNavigationView>(R.id.mainBottomBar).selectedItemId = MenuTypeItem.entries.size
        settle()
        val more = screen<AdditionalMenuFragment>()!!
        val list = laidOut(more.requireView().findViewById<RecyclerView>(R.id.additionalLeftDrawer))
        assertEquals(MenuTypeItem.entries.size - 2, list.adapter!!.itemCount)
        val entries = MenuTypeItem.entries - listOf(MenuTypeItem.HEADER, MenuTypeItem.SOCIALS, MenuTypeItem.MENU, MenuTypeItem.BASKET)
        list.findViewHolderForAdapterPosition(1 + entries.indexOf(MenuTypeItem.ABOUT))!!.itemView.performClick()
        settle()
        assertTrue(screen<AboutFragment>() != null)
    }

    @Test
    fun pushTokenIsRegisteredAtStart() {
        start()
        assertTrue(idleUntil { server.pushTokens.values.contains("local-push-token") })
    }
}
