/*
 * Calls listener on each layout change whose configuration orientation differs from the one last
 * seen, starting from the orientation at construction.
 */
package app.data.mapping

import android.content.Context
import android.view.View

class OrientationChangeListener(
    private val context: Context,
    private val listener: () -> Unit
) : View.OnLayoutChangeListener {
    private var orientation: Int = context.resources.configuration.orientation

    override fun onLayoutChange(
        view: View?, left: Int, top: Int, right: Int, bottom: Int,
        oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int
    ) {
        val currentOrientation = context.resources.configuration.orientation

        if (orientation != currentOrientation) {
            listener.invoke()
            // The new orientation is stored so later layouts in the same orientation do not fire
            // again.
            orientation = currentOrientation
        }
    }
}
