package app.data.mapping

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView
import androidx.annotation.IdRes
import androidx.annotation.StyleRes
import androidx.core.widget.TextViewCompat

/** View helpers; the top-level and extension forms below call these. */
object ViewUtils {
    fun show(view: View) = setVisible(view, true)

    fun hide(view: View) = setVisible(view, false)

    fun setVisible(view: View, visible: Boolean) {
        view.visibility = if (visible) View.VISIBLE else View.GONE
    }

    fun setWidth(view: View, width: Int) {
        view.layoutParams = view.layoutParams?.apply { this.width = width }
    }

    fun setTextAppearance(view: TextView, @StyleRes style: Int) = TextViewCompat.setTextAppearance(view, style)

    fun setTextStyle(view: TextView, @StyleRes style: Int) = setTextAppearance(view, style)

    fun <T : View> lazyView(view: View, @IdRes id: Int): Lazy<T> = lazy(LazyThreadSafetyMode.NONE) { checkNotNull(view.findViewById<T>(id)) }
}

@JvmName("showView")
fun show(view: View) = ViewUtils.show(view)

@JvmName("hideView")
fun hide(view: View) = ViewUtils.hide(view)

fun isVisible(view: View, visible: Boolean) = ViewUtils.setVisible(view, visible)

fun View.show() = ViewUtils.show(this)

fun View.hide() = ViewUtils.hide(this)

fun View.setVisible(visible: Boolean) = ViewUtils.setVisible(this, visible)

fun View.setVisibleAnimated(visible: Boolean) {
    animate().cancel()
    if (visible == (visibility == View.VISIBLE)) {
        if (visible) animate().alpha(1f)
        return
    }
    if (visible) {
        alpha = 0f
        show()
        animate().alpha(1f)
    } else {
        animate().alpha(0f).withEndAction { hide() }
    }
}

fun View.hideKeyboard() {
    (context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)?.hideSoftInputFromWindow(windowToken, 0)
}

fun <T : View> View.lazyView(@IdRes id: Int): Lazy<T> = ViewUtils.lazyView(this, id)

/** Sets the focus listener; with [notifyNow] it is told the current focus at once. */
fun EditText.setFocusListener(listener: View.OnFocusChangeListener, notifyNow: Boolean) {
    onFocusChangeListener = listener
    if (notifyNow) listener.onFocusChange(this, hasFocus())
}

fun View.invisible() {
    visibility = View.INVISIBLE
}
