/*
 * Callback that enables or disables the shared dialog's button, depending on whether the selection
 * manager has any selected items, and passes the fixed message.
 */
package com.norneno.domain.bonuscalc

import app.core.ui.screens.selection.SelectionManager
import com.norneno.presentation.base.bottomDialog.BottomDialog
import java.util.concurrent.atomic.AtomicReference

internal class SelectionDialogUpdater(
    private val selectionManager: SelectionManager,
    private val dialogRef: AtomicReference<BottomDialog?>,
    private val message: String
) : Function0<Unit> {

    override fun invoke() {
        // Update dialog button state based on selected items
        val selectedItems = selectionManager.getSelectedItems()
        // Unlike BottomDialogCloser, an empty reference is skipped, so a call made before the
        // dialog is stored does nothing.
        dialogRef.get()?.let { dialog ->
            val hasSelections = selectedItems.isNotEmpty()
            dialog.updateButton(hasSelections, message)
        }
    }
}
