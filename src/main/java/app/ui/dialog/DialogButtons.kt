package app.ui.dialog

import androidx.annotation.StringRes

import app.data.mapping.getStringRes

import com.norneno.data.dto.DialogModel

fun DialogConfig.cancelButton(closeOnClick: Boolean = true, onClick: () -> Unit) {
    buttons.add(DialogModel(getStringRes(android.R.string.cancel), null, onClick, closeOnClick))
}
fun DialogConfig.customButton(title: String, subtitle: String? = null, closeOnClick: Boolean = true, onClick: () -> Unit) {
    buttons.add(DialogModel(title, subtitle, onClick, closeOnClick))
}
fun DialogConfig.customButton(@StringRes titleRes: Int, subtitle: String? = null, closeOnClick: Boolean = true, onClick: () -> Unit) {
    buttons.add(DialogModel(getStringRes(titleRes), subtitle, onClick, closeOnClick))
}
fun DialogConfig.okButton(closeOnClick: Boolean = true, onClick: () -> Unit) {
    buttons.add(DialogModel(getStringRes(android.R.string.ok), null, onClick, closeOnClick))
}
