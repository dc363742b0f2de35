package app.ui.dialog

import android.app.Dialog
import android.content.res.Configuration
import android.graphics.Point
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

import app.data.mapping.FloatUtils
import app.data.mapping.ViewUtils

import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.crashlytics.CrashlyticsManager
import com.norneno.domain.bonuscalc.DisplayHelper
import com.norneno.presentation.base.view.photoview.PhotoView
import com.norneno.presentation.base.view.swipeLayout.DragDirectMode
import com.norneno.presentation.base.view.swipeLayout.SwipeBackLayout
import com.norneno.presentation.utils.ImageLoader

import ru.NorneNo.MskNakrytPolyanu.R

/**
 * Shows one image from a URL; tapping on or outside the photo, or swiping vertically, dismisses
 * it.
 */
class ImageFullScreenDialog : DialogFragment(), RequestListener<Drawable> {

    companion object {

        val fragmentTag: String = ImageFullScreenDialog::class.java.simpleName

        fun newInstance(urlImage: String, fullScreen: Boolean): ImageFullScreenDialog {
            val dialog = ImageFullScreenDialog()
            val args = Bundle()
            // This key must match the one read in onCreateView.
            args.putString("url_image", urlImage)
            dialog.arguments = args
            // Style is set before showing, so it applies when the dialog is created.
            if (fullScreen)
                dialog.setStyle(DialogFragment.STYLE_NO_TITLE, R.style.FullScreenDialogStyle)
            else
                dialog.setStyle(DialogFragment.STYLE_NO_TITLE, R.style.ScreenDialogStyle)
            return dialog
        }
    }

    private var photoView: PhotoView? = null
    private var swipeLayout: SwipeBackLayout? = null
    private var progressView: View? = null

    private fun updateImageSize() {
        val size = Point()

        // Without a display the point stays 0x0 and both minimums become zero.
        DisplayHelper.getDisplay(activity)?.let { display ->
            display.getRealSize(size)
        }

        // getRealSize includes system bars, so the minimum covers the whole physical screen.
        photoView?.minimumWidth = size.x
        photoView?.minimumHeight = size.y
    }

    //  RequestListener<Drawable>
    override fun onLoadFailed(e: GlideException?,
                              model: Any?,
                              target: Target<Drawable>?,
                              isFirstResource: Boolean): Boolean {

        val view = progressView
        if (view != null) {
            ViewUtils.hide(view)
        }
        // A failed load closes the dialog; returning false leaves Glide's default failure handling
        // in place.
        dismissAllowingStateLoss()
        return false
    }

    // RequestListener<Drawable>
    override fun onResourceReady(resource: Drawable?,
                                 model: Any?,
                                 target: Target<Drawable>?,
                                 dataSource: DataSource?,
                                 isFirstResource: Boolean): Boolean {
        val view = progressView
        if (view != null) {
            ViewUtils.hide(view)
        }
        // Returning false lets Glide set the drawable on the target itself.
        return false
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Rotation swaps width and height, so the minimums are recomputed.
        updateImageSize()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // Stretches the window to the full screen instead of wrapping its content.
        dialog.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_image_fullscreen, container, false)

        val context = context
        val args = arguments
        // Without context or arguments there is nothing to load, so the dialog closes and no view
        // is returned.
        if (context == null || args == null) {
            dismissAllowingStateLoss()
            return null
        }

        // setup photoView
        photoView = view.findViewById(R.id.fragment_image_view)
        progressView = view.findViewById(R.id.fragment_image_progress)
        progressView?.let { ViewUtils.show(it) }
        updateImageSize()

        photoView?.setOnPhotoTapListener { view, x, y -> dismissAllowingStateLoss() }
        photoView?.setOnOutsidePhotoTapListener { dismissAllowingStateLoss() }
        // Pull-to-back is on only at scale 1, so a zoomed image can be dragged without closing the
        // dialog.
        photoView?.setOnScaleChangeListener { scaleFactor, _, _, _ ->
            val enable = FloatUtils.isEqual(scaleFactor, 1f)
            // swipeLayout is found further down; a scale change before that is ignored.
            swipeLayout?.setEnablePullToBack(enable)
        }

        val urlImage = args.getString("url_image")
        photoView?.let { ImageLoader.with(context).load(urlImage).listener(this).into(it) }

        // setup swipeLayout
        swipeLayout = view.findViewById(R.id.fragment_swipe_layout)
        swipeLayout?.setDragDirectMode(DragDirectMode.VERTICAL)
        swipeLayout?.setFinishListener { dismissAllowingStateLoss() }
        swipeLayout?.setBackFactor(0.2f)
        swipeLayout?.setEnableFinishImmediately(true)
        // The image fades as it is swiped: fractionScreen 0.3 gives alpha 0.7.
        swipeLayout?.setOnSwipeBackListener { fractionScreen, fractionAnchor -> photoView?.alpha = 1 - fractionScreen }
        return view
    }

    override fun show(manager: FragmentManager, tag: String?) {
        try {
            super.show(manager, tag)
        } catch (ex: IllegalStateException) {
            // show after the state is saved throws IllegalStateException; it is logged and the
            // dialog is not shown.
            CrashlyticsManager.logMessage("ImageFullScreenDialog " + ex.message)
        }

    }
}
