package app

import android.os.Looper
import com.google.gson.Gson
import com.google.gson.JsonObject
import java.io.File
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.network.ApiProvider
import app.prefs.*
import app.session.AuthManager
import com.norneno.presentation.base.view.PrimaryButtonView
import com.norneno.presentation.feature.main.activity.MainActivity
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import server.StandInServer

/** Base of the jobs' tests: the server stand-in, the app started as the user starts it, and the user's taps. */
@RunWith(RobolectricTestRunner::class)
abstract class AppTestBase {
    protected lateinit var server: StandInServer
    protected lateinit var activity: MainActivity
    protected lateinit var controller: ActivityController<MainActivity>

    @Before
    fun startServer() {
        // the preferences objects outlive a test's application: start each test from a fresh install
        listOf(LocationPrefs, UserSession, BasketPrefs, GeoPrefs, ChatPrefs, FeedBackCategory, SettingsPreferences).forEach { it.clear() }
        SettingsPreferences.setSavedLocationNoticeNeeded(true) // kept by clear(), as an install starts
        PolicyPreferences.acceptPolicy() // the privacy policy was accepted (StartJobsTest starts without it)
        AuthManager.setNeedsToken(true) // as in a new process: a test that ended mid-authorization leaves it false
        server = StandInServer()
        ApiProvider.baseUrl = server.start()
    }

    @After
    fun stopServer() {
        if (::activity.isInitialized) activity.appController.stopAsync() // as the app's own end: no request or authorization answers the next test
        server.stop()
        ApiProvider.baseUrl = null
    }

    /** Restarts the stand-in with its seed changed by [edit] (the server's data before the app asks for it). */
    protected fun reseed(edit: (JsonObject) -> Unit) {
        server.stop()
        val seed = Gson().fromJson(File("stubs/server/seed.json").readText(), JsonObject::class.java).also(edit)
        server = StandInServer(File.createTempFile("seed", ".json").apply { deleteOnExit(); writeText(seed.toString()) })
        ApiProvider.baseUrl = server.start()
    }

    /** Launches the app from its launcher activity and lets its first requests come back. */
    protected fun launch(): MainActivity {
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        activity = controller.get()
        settle()
        return activity
    }

    /** Runs the main looper (answers of requests are posted to it) until [done] holds; false after 30 s. */
    protected fun idleUntil(done: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + 30000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return true
            Thread.sleep(20)
        }
        return false
    }

    /** Runs the main looper for a while, for work whose end shows nothing to wait for. */
    protected fun settle(millis: Long = 600) {
        val end = System.currentTimeMillis() + millis
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    /** The windows the user sees: the activity and the dialogs shown over it. */
    private fun roots(): List<View> =
        listOf(activity.window.decorView) + ShadowDialog.getShownDialogs().filter { it.isShowing }.mapNotNull { it.window?.decorView }

    protected fun views(view: View, out: MutableList<View> = mutableListOf()): List<View> {
        if (view.visibility != View.VISIBLE) return out
        out.add(view)
        if (view is ViewGroup) for (i in 0 until view.childCount) views(view.getChildAt(i), out)
        return out
    }

    /** Every view under [view], hidden ones too. */
    protected fun all(view: View): List<View> =
        listOf(view) + ((view as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { all(g.getChildAt(it)) } } ?: emptyList())

    /** Lays [list] out on a phone's width and a tall height, so each row has its view (as when the user scrolls to its end). */
    protected fun <T : View> laidOut(list: T): T = list.apply {
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(9000, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 9000)
    }

    /** Pulls [refresh] down, as the user does. */
    protected fun pull(refresh: SwipeRefreshLayout) {
        refresh.isRefreshing = true
        (SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }.get(refresh) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
    }

    /** The screens whose views the app creates from now on (one may close again before a check sees it). */
    protected fun openedScreens(): List<Fragment> = mutableListOf<Fragment>().also { opened ->
        activity.supportFragmentManager.registerFragmentLifecycleCallbacks(object : FragmentManager.FragmentLifecycleCallbacks() {
            override fun onFragmentViewCreated(fm: FragmentManager, f: Fragment, v: View, state: Bundle?) { opened.add(f) }
        }, false)
    }

    /** The visible texts of every window. */
    protected fun texts(): List<String> =
        roots().flatMap { views(it) }.filterIsInstance<TextView>().map { it.text.toString() }.filter { it.isNotBlank() }

    /** Waits until some visible text contains [text]. */
    protected fun waitText(text: String) =
        assertTrue("\"$text\" not shown in ${texts()} on ${activity.supportFragmentManager.fragments}", idleUntil { texts().any { it.contains(text) } })

    /** Taps the visible text containing [text] (or the nearest clickable view around it), the last window first. */
    protected fun click(text: String) {
        waitText(text)
        val view = roots().reversed().flatMap { views(it) }.filterIsInstance<TextView>().first { it.text.contains(text) }
        var target: View? = view
        while (target != null && !target.hasOnClickListeners()) target = target.parent as? View
        (target ?: view).performClick()
        settle()
    }

    /** Taps the [index]-th button of the dialog shown last (the app's texts from getStringRes are blank under Robolectric). */
    protected fun clickDialogButton(index: Int = 0) {
        assertTrue("no dialog", idleUntil { ShadowDialog.getShownDialogs().any { it.isShowing } })
        val dialog = ShadowDialog.getShownDialogs().last { it.isShowing }
        views(dialog.window!!.decorView).filterIsInstance<PrimaryButtonView>()[index].performClick()
        settle()
    }

    /** The screen on top of the activity's container. */
    protected inline fun <reified T : Fragment> screen(): T? =
        activity.supportFragmentManager.fragments.lastOrNull { it.isVisible } as? T
}
