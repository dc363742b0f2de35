/*
 * Builds and shows BottomDialog sheets from an activity, a fragment or a view, with an optional
 * custom button. createBottomDialog returns a dialog that is not yet shown. The show variants pass
 * the host's fragment manager and lifecycle owner to BottomDialog.showDialog. The picker helpers
 * put a PickerView in a cancelable dialog, make its close and apply callbacks close that dialog,
 * and show it under the tag "BottomDialog". A View reaches them only when its context is a
 * BaseActivity.
 */
package app.data.mapping

import android.view.View

import com.norneno.presentation.base.bottomDialog.BottomDialog
import com.norneno.presentation.base.view.PickerView

import app.domain.setters.address.BaseActivity
import app.ui.dialog.DialogConfig
import app.ui.dialog.addCustomButton
import app.base.screen.BaseFragment

import ru.NorneNo.MskNakrytPolyanu.R

fun BaseActivity.createBottomDialog(
    contentView: View,
    withButton: Boolean = true,
    cancelable: Boolean = false,
    buttonText: String? = null,
    buttonListener: (() -> Unit)? = null,
): BottomDialog {
    return BottomDialog.create(contentView, this, cancelable) {
        // The button is added only when withButton is true. Its label falls back to general_hide,
        // and a null buttonListener means no extra callback runs.
        if (withButton) {
            addCustomButton(buttonText ?: getStringRes(R.string.general_hide)) {
                buttonListener?.invoke()
            }
        }
    }
}

fun BaseActivity.showBottomDialog(
    contentView: View,
    additional: (DialogConfig.() -> Unit)?,
): BottomDialog {
    return BottomDialog.showDialog(
        contentView,
        supportFragmentManager,
        this,
        false,
        additional,
    )
}

fun BaseFragment.showBottomDialog(
    contentView: View,
    title: String? = null,
    onClick: (() -> Unit)? = null,
): BottomDialog {
    // This passes the fragment's child manager and view lifecycle owner, where the activity
    // version passes its own manager and itself.
    return BottomDialog.showDialog(
        contentView,
        childFragmentManager,
        viewLifecycleOwner,
        false,
    ) {
        addCustomButton(title ?: getStringRes(R.string.general_hide)) {
            onClick?.invoke()
        }
    }
}

fun <T> View.showBottomPicker(
    items: List<T>,
    selectedItem: T,
    itemMapper: (T) -> String,
    listener: (T) -> Unit
) {
    // If the context is not a BaseActivity, no picker is shown and listener is never called.
    val activity = context as? BaseActivity
    if (activity != null) {
        activity.showBottomPicker(items, selectedItem, itemMapper, listener)
    }
}

fun View.showBottomPicker(
    items: List<String>,
    selectedItem: String?,
    listener: (String) -> Unit
) {
    val activity = context as? BaseActivity
    if (activity != null) {
        activity.showBottomPicker(items, selectedItem, listener)
    }
}

fun <T> BaseActivity.showBottomPicker(
    items: List<T>,
    selectedItem: T,
    itemMapper: (T) -> String,
    listener: (T) -> Unit
) {
    val pickerView = PickerView(this)
    val dialog = BottomDialog.create(pickerView, this, true, null)
    // applyListener reports the chosen item before closing, so listener runs while the dialog is
    // still open.
    pickerView.setItems(
        items = items,
        selectedItem = selectedItem,
        itemMapper = itemMapper,
        closeListener = { dialog.close() },
        applyListener = {
            listener.invoke(it)
            dialog.close()
        }
    )
    dialog.show(supportFragmentManager, "BottomDialog")
}

fun BaseActivity.showBottomPicker(
    items: List<String>,
    selectedItem: String?,
    listener: (String) -> Unit
) {
    val pickerView = PickerView(this)
    val dialog = BottomDialog.create(pickerView, this, true, null)
    pickerView.setStringItems(
        items = items,
        selectedItem = selectedItem,
        closeListener = { dialog.close() },
        applyListener = {
            listener.invoke(it)
            dialog.close()
        }
    )
    dialog.show(supportFragmentManager, "BottomDialog")
}
