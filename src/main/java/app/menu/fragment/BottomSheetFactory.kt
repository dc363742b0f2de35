/*
 * Supplies a new BottomSheetBody on each call, acting as a no-argument factory function.
 */
package app.menu.fragment

import app.ui.bottomsheet.BottomSheetBody

object BottomSheetFactory : () -> BottomSheetBody {
    override fun invoke(): BottomSheetBody = BottomSheetBody()
}
