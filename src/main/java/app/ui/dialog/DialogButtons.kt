package app.ui.dialog

import androidx.annotation.StringRes

import app.data.mapping.getStringRes

import com.norneno.data.dto.DialogModel

/**
 * Each helper appends to buttons, so buttons keep the order they were added in; closeOnClick
 * defaults to true.
 */
fun DialogConfig.addCancelButton(closeOnClick: Boolean = true, onClick: () -> Unit) {
    buttons.add(DialogModel(getStringRes(android.R.string.cancel), null, onClick, closeOnClick))
}
fun DialogConfig.addCustomButton(title: String, subtitle: String? = null, closeOnClick: Boolean = true, onClick: () -> Unit) {
    buttons.add(DialogModel(title, subtitle, onClick, closeOnClick))
}
fun DialogConfig.addCustomButtonRes(@StringRes titleRes: Int, subtitle: String? = null, closeOnClick: Boolean = true, onClick: () -> Unit) {
    buttons.add(DialogModel(getStringRes(titleRes), subtitle, onClick, closeOnClick))
}
fun DialogConfig.addOkButton(closeOnClick: Boolean = true, onClick: () -> Unit) {
    buttons.add(DialogModel(getStringRes(android.R.string.ok), null, onClick, closeOnClick))
}

/**
 * Shorthands that keep every default and take only the action.
 */
fun DialogConfig.addCancelButton(action: () -> Unit) = addCancelButton(onClick = action)
fun DialogConfig.addCustomButtonRes(@StringRes titleRes: Int, action: () -> Unit) = addCustomButtonRes(titleRes, onClick = action)
fun DialogConfig.addOkButton(action: () -> Unit) = addOkButton(onClick = action)

/** The button helpers in call form: `DialogButtons.addOkButton(config) { ... }`. */
object DialogButtons {
    fun addOkButton(config: DialogConfig, action: () -> Unit) = config.addOkButton(onClick = action)
    // addDefaultButton and positiveButton add the same OK button as addOkButton.
    fun addDefaultButton(config: DialogConfig, action: () -> Unit) = config.addOkButton(onClick = action)
    fun positiveButton(config: DialogConfig, action: () -> Unit) = config.addOkButton(onClick = action)
    fun addCancelButton(config: DialogConfig, onClick: () -> Unit) = config.addCancelButton(onClick = onClick)
    // isNeedCloseOnClick is passed through as closeOnClick.
    fun addCustomButtonRes(config: DialogConfig, @StringRes titleRes: Int, isNeedCloseOnClick: Boolean = true, action: () -> Unit) =
        config.addCustomButtonRes(titleRes, closeOnClick = isNeedCloseOnClick, onClick = action)
}
