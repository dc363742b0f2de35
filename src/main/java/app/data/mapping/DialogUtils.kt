package app.data.mapping

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.Typeface
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import app.ui.dialog.DialogConfig
import com.norneno.presentation.base.view.PrimaryButtonView

/** The app's dialogs: a title, a message, an optional view and the buttons a [DialogConfig] collects. */
object DialogUtils {

    fun createDialog(
        context: Context,
        title: String?,
        message: String?,
        cancelable: Boolean,
        view: View?,
        block: DialogConfig.() -> Unit,
    ): Dialog {
        val config = DialogConfig().apply(block)
        val content = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
        val dialog = AlertDialog.Builder(context).setView(content).setCancelable(cancelable).create()
        title?.let { content.addView(TextView(context).apply { text = it; setTypeface(typeface, Typeface.BOLD) }) }
        message?.let { content.addView(TextView(context).apply { text = it }) }
        view?.let {
            (it.parent as? ViewGroup)?.removeView(it)
            content.addView(it)
        }
        config.buttons.forEach { model ->
            content.addView(PrimaryButtonView(context).apply {
                text = model.title
                setOnClickListener {
                    model.onClick()
                    if (model.closeOnClick) dialog.dismiss()
                }
            })
        }
        dialog.window?.setGravity(config.gravity)
        return dialog
    }

    fun show(context: Context?, title: String?, message: String?, cancelable: Boolean = true, block: DialogConfig.() -> Unit) {
        if (context == null || (context as? Activity)?.isFinishing == true) return
        createDialog(context, title, message, cancelable, null, block).show()
    }

    fun showDialog(fragment: Fragment, @StringRes message: Int, cancelable: Boolean, block: DialogConfig.() -> Unit) =
        show(fragment.context, null, getStringRes(message), cancelable, block)

    fun showDialog(fragment: Fragment, @StringRes message: Int, block: DialogConfig.() -> Unit) =
        show(fragment.context, null, getStringRes(message), true, block)

    fun showDialog(context: Context, message: String, block: DialogConfig.() -> Unit) = show(context, null, message, true, block)

    fun showMessage(context: Context?, @StringRes message: Int, block: DialogConfig.() -> Unit) =
        show(context, null, getStringRes(message), true, block)

    fun showMessage(activity: Activity, message: String?, cancelable: Boolean, block: DialogConfig.() -> Unit) =
        show(activity, null, message, cancelable, block)

    fun showMessageRes(activity: Activity, @StringRes message: Int, cancelable: Boolean, block: DialogConfig.() -> Unit) =
        show(activity, null, getStringRes(message), cancelable, block)

    fun showErrorRes(activity: Activity, @StringRes message: Int, onShowCustomButtons: DialogConfig.() -> Unit) =
        show(activity, null, getStringRes(message), true, onShowCustomButtons)

    fun showErrorDialog(context: Context?, @StringRes message: Int, builder: DialogConfig.() -> Unit) =
        show(context, null, getStringRes(message), true, builder)

    fun showErrorDialog(fragment: Fragment, @StringRes message: Int, builder: DialogConfig.() -> Unit) =
        show(fragment.context, null, getStringRes(message), true, builder)

    fun showConfirmDialog(fragment: Fragment, message: String, builder: (DialogConfig) -> Unit) =
        show(fragment.context, null, message, true, builder)

    fun showMessageDialog(fragment: Fragment, message: String, builder: DialogConfig.() -> Unit) =
        show(fragment.context, null, message, true, builder)
}

object ToastUtils {
    fun showToast(fragment: Fragment, @StringRes message: Int, duration: Int) {
        fragment.context?.let { Toast.makeText(it, message, duration).show() }
    }
}
