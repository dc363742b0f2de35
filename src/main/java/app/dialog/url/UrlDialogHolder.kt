/*
 * Wraps a full-screen image dialog, created once for the given URL, so callers can show it through
 * the supplied fragment manager.
 */
package app.dialog.url

import androidx.fragment.app.FragmentManager
import app.ui.dialog.ImageFullScreenDialog

class UrlDialogHolder(private val fragmentManager: FragmentManager, url: String, fullScreen: Boolean = true) {
    private val dialog: ImageFullScreenDialog = ImageFullScreenDialog.newInstance(url, fullScreen)

    fun show() {
        dialog.show(fragmentManager, ImageFullScreenDialog.fragmentTag)
    }
}
