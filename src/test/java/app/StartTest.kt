package app

import android.view.View
import android.widget.TextView
import app.locations.ui.LocationsFragment
import app.menu.fragment.MenuFragment
import app.network.ApiProvider
import app.prefs.LocationPrefs
import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import server.StandInServer
import java.io.File

/** J1: the first launch chooses a city; a later launch opens the saved branch's menu; stale locations restart the choice. */
class StartTest : AppTestBase() {
    @Test
    fun firstLaunchShowsTheCitiesThenTheMenuOpensDirectly() {
        launch()
        waitText("Химки")
        click("Москва")
        clickDialogButton()
        assertTrue(idleUntil { screen<MenuFragment>() != null })
        click("Пицца")
        generateSequence<View>(views(activity.window.decorView).filterIsInstance<TextView>().last { it.text == "Пицца" }) { it.parent as? View }
            .first(View::hasOnClickListeners).performClick() // the category's own header opens its foods
        waitText("Маргарита")
        assertEquals("Москва", LocationPrefs.getCity()?.name)

        launch()
        waitText("Пицца")
        assertNotNull(screen<MenuFragment>())

        // the server no longer has the saved city: the launch finds out and the next screen shown restarts to the city choice
        server.stop()
        val seed = JsonParser.parseString(File("stubs/server/seed.json").readText()).asJsonObject
        seed.getAsJsonArray("countries")[0].asJsonObject.getAsJsonArray("cities").remove(0)
        server = StandInServer(File.createTempFile("seed", ".json").apply { writeText(seed.toString()); deleteOnExit() })
        ApiProvider.baseUrl = server.start()
        launch()
        settle(1000)
        controller.pause().resume()
        assertTrue(idleUntil { screen<LocationsFragment>() != null })
        waitText("Химки")
    }
}
