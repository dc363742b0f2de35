/*
 * Callback that, when run, marks the dialog held in the shared reference as having no selection,
 * using the given message.
 */
package com.norneno.domain.bonuscalc

import com.norneno.presentation.base.bottomDialog.BottomDialog
import java.util.concurrent.atomic.AtomicReference

internal class BottomDialogCloser(
    private val dialogRef: AtomicReference<BottomDialog?>,
    private val message: String
) : Function0<Unit> {
    /**
     * Throws if the reference is still empty, so the dialog must be stored before this runs.
     */
    override fun invoke() {
        // Update dialog button as having no selection
        dialogRef.get()!!.updateButton(false, message)
    }
}
