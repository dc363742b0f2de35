package app.account

import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import app.AppTestBase
import app.leftmenu.adapter.LeftMenuAdapter
import app.prefs.UserSession
import com.norneno.data.dto.leftmenu.MenuTypeItem
import com.norneno.presentation.base.view.PrimaryButtonView
import org.junit.Assert.assertTrue
import org.robolectric.shadows.ShadowDialog
import ru.NorneNo.MskNakrytPolyanu.R

/** The account screens' steps: the city chosen, side-menu taps (their titles are blank in tests), typing, signing in. */
abstract class AccountTestBase : AppTestBase() {
    protected val client = "+79990000001" // the seed's client

    protected fun startInMoscow() {
        launch()
        click("Москва")
        clickDialogButton()
    }

    protected fun openMenu(type: MenuTypeItem) {
        (activity.findViewById<RecyclerView>(R.id.mainLeftMenu).adapter as LeftMenuAdapter).getOnItemClick()!!(type)
        settle()
    }

    /** The visible text fields of the screen on top, in layout order. */
    protected fun fields(): List<EditText> {
        val out = mutableListOf<EditText>()
        fun walk(v: View) {
            if (v.visibility != View.VISIBLE) return
            if (v is EditText) out.add(v)
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        walk(screen<Fragment>()!!.requireView())
        return out
    }

    /** Taps the last button of the screen on top (the form's submit). */
    protected fun submit() {
        val out = mutableListOf<View>()
        fun walk(v: View) {
            if (v is PrimaryButtonView && v.visibility == View.VISIBLE) out.add(v)
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        walk(screen<Fragment>()!!.requireView())
        out.last().performClick()
        settle()
    }

    protected fun dialogs() = ShadowDialog.getShownDialogs().count { it.isShowing }

    /** Signs the seed's client in through the sign-in screens, with the code the stand-in's call ends with. */
    protected fun signIn() {
        openMenu(MenuTypeItem.AUTH)
        fields()[0].setText(client.removePrefix("+7"))
        submit()
        assertTrue(idleUntil { server.lastCode(client) != null })
        fields().last().setText(server.lastCode(client))
        submit()
        assertTrue(idleUntil { UserSession.token != null })
    }
}
