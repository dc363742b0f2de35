package app.data.mapping

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.view.View
import android.widget.EditText
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import app.ui.dialog.DialogConfig
import app.ui.dialog.addOkButton
import ru.NorneNo.MskNakrytPolyanu.R

// The dialog helpers under the names callers use; each shows a DialogUtils dialog.

fun showDialog(fragment: Fragment, message: String, cancelable: Boolean, block: DialogConfig.() -> Unit) =
    DialogUtils.show(fragment.context, null, message, cancelable, block)

fun Fragment.showDialog(@StringRes message: Int, builder: DialogConfig.() -> Unit) = DialogUtils.showDialog(this, message, builder)

fun Fragment.showDialogRes(@StringRes message: Int, action: DialogConfig.() -> Unit) = DialogUtils.showDialog(this, message, action)

fun Fragment.showMessageRes(@StringRes message: Int, block: DialogConfig.() -> Unit) = DialogUtils.showDialog(this, message, block)

fun Fragment.showMessage(@StringRes message: Int, block: DialogConfig.() -> Unit) = DialogUtils.showDialog(this, message, block)

fun Fragment.showResDialog(@StringRes message: Int, updateDialog: (DialogConfig) -> Unit) =
    DialogUtils.showDialog(this, message, updateDialog)

fun Fragment.showMessage(message: String?, block: DialogConfig.() -> Unit) = DialogUtils.show(context, null, message, true, block)

fun Fragment.showDialogMessage(message: String, action: DialogConfig.() -> Unit) = DialogUtils.show(context, null, message, true, action)

fun Fragment.showNotice(message: String, block: DialogConfig.() -> Unit) = DialogUtils.show(context, null, message, true, block)

fun Fragment.showTextDialog(message: String, updateDialog: (DialogConfig) -> Unit) =
    DialogUtils.show(context, null, message, true, updateDialog)

fun Fragment.showConfirmDialog(title: String, message: String, block: DialogConfig.() -> Unit) =
    DialogUtils.show(context, title, message, true, block)

fun Fragment.showMessageDialog(@StringRes message: Int) = DialogUtils.showDialog(this, message) { addOkButton {} }

/** Ordering is not possible now. */
fun Fragment.showDefaultDialog() = context.showOrderingBlocked()

fun Context?.showOrderingBlocked() = showDialog(R.string.error_shop_closed) { addOkButton {} }

fun Context?.showDialog(block: DialogConfig.() -> Unit) = DialogUtils.show(this, null, null, true, block)

fun Context?.showDialog(@StringRes message: Int, block: DialogConfig.() -> Unit) = DialogUtils.showMessage(this, message, block)

fun Context?.showDialog(message: String, block: DialogConfig.() -> Unit) = DialogUtils.show(this, null, message, true, block)

fun Context?.showMessage(@StringRes message: Int, block: DialogConfig.() -> Unit) = DialogUtils.showMessage(this, message, block)

fun Context?.showMessage(message: String, block: DialogConfig.() -> Unit) = DialogUtils.show(this, null, message, true, block)

fun Context?.showErrorMessage(@StringRes message: Int, block: DialogConfig.() -> Unit) = DialogUtils.showMessage(this, message, block)

fun Context?.showConfirmDialog(@StringRes message: Int, block: DialogConfig.() -> Unit) = DialogUtils.showMessage(this, message, block)

fun Context?.showDialogContext(@StringRes message: Int, action: (DialogConfig) -> Unit) = DialogUtils.showMessage(this, message, action)

fun Context?.showInputDialog(title: String, text: String, action: (String) -> Unit) {
    val input = EditText(this ?: return).apply { setText(text) }
    DialogUtils.createDialog(this, title, null, true, input) { addOkButton { action(input.text.toString()) } }.show()
}

fun Context?.createDialog(content: View, block: DialogConfig.() -> Unit): Dialog =
    DialogUtils.createDialog(requireNotNull(this), null, null, true, content, block)

fun Activity.showConfiguredDialog(@StringRes message: Int, block: DialogConfig.() -> Unit) = showDialog(message, block)

fun Activity.showResDialog(@StringRes message: Int, cancelable: Boolean, block: DialogConfig.() -> Unit) =
    DialogUtils.showMessageRes(this, message, cancelable, block)

fun Activity.showTextDialog(message: String, cancelable: Boolean, block: DialogConfig.() -> Unit) =
    DialogUtils.showMessage(this, message, cancelable, block)

fun Activity.showMessageDialog(title: String, message: String, cancelable: Boolean, action: () -> Unit) =
    DialogUtils.show(this, title, message, cancelable) { addOkButton(onClick = action) }

fun Fragment.showErrorDialog(@StringRes message: Int, block: DialogConfig.() -> Unit) = DialogUtils.showErrorDialog(this, message, block)

fun Fragment.showErrorDialog(message: String, block: DialogConfig.() -> Unit) = DialogUtils.show(context, null, message, true, block)

fun Fragment.showMessageDialog(title: String, block: DialogConfig.() -> Unit) = DialogUtils.show(context, title, null, true, block)

fun Fragment.showOrderingUnavailable() = context.showOrderingBlocked()

fun Fragment.showOrderingUnavailableDialog() = context.showOrderingBlocked()

fun Context?.showMessageDialog(@StringRes message: Int, block: DialogConfig.() -> Unit) = DialogUtils.showMessage(this, message, block)

fun Context?.showMessageDialog(message: String, block: DialogConfig.() -> Unit) = DialogUtils.show(this, null, message, true, block)
