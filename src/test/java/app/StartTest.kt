package app

import app.menu.fragment.MenuFragment
import app.prefs.LocationPrefs
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test

/** J1: the first launch chooses a city; a later launch opens the saved branch's menu directly. */
class StartTest : AppTestBase() {
    @Test
    fun firstLaunchShowsTheCitiesThenTheMenuOpensDirectly() {
        launch()
        waitText("Химки")
        click("Москва")
        clickDialogButton()
        assertTrue(idleUntil { screen<MenuFragment>() != null })
        waitText("Напитки")
        assertEquals("Москва", LocationPrefs.getCity()?.name)

        launch()
        waitText("Пицца")
        assertNotNull(screen<MenuFragment>())
    }
}
