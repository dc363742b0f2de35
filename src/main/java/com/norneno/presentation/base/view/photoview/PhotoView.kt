package com.norneno.presentation.base.view.photoview

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.RectF
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.View
import androidx.appcompat.widget.AppCompatImageView

/** An image that zooms with a pinch and reports taps on and beside the picture. */
class PhotoView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatImageView(context, attrs) {

    private var photoTap: ((View, Float, Float) -> Unit)? = null
    private var outsideTap: ((View) -> Unit)? = null
    private var scaleChange: ((Float, Float, Float, Float) -> Unit)? = null
    private var scale = 1f

    private val tapDetector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
            val bounds = drawable?.let { RectF(it.bounds).also { r -> imageMatrix.mapRect(r) } }
            if (bounds != null && bounds.contains(e.x, e.y)) {
                photoTap?.invoke(this@PhotoView, (e.x - bounds.left) / bounds.width(), (e.y - bounds.top) / bounds.height())
            } else {
                outsideTap?.invoke(this@PhotoView)
            }
            return true
        }
    })

    private val scaleDetector = ScaleGestureDetector(context, object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        override fun onScale(detector: ScaleGestureDetector): Boolean {
            scale = (scale * detector.scaleFactor).coerceIn(1f, 3f)
            scaleX = scale
            scaleY = scale
            scaleChange?.invoke(scale, detector.focusX, detector.focusY, detector.scaleFactor)
            return true
        }
    })

    fun setOnPhotoTapListener(listener: (View, Float, Float) -> Unit) {
        photoTap = listener
    }

    fun setOnOutsidePhotoTapListener(listener: (View) -> Unit) {
        outsideTap = listener
    }

    fun setOnScaleChangeListener(listener: (Float, Float, Float, Float) -> Unit) {
        scaleChange = listener
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        scaleDetector.onTouchEvent(event)
        tapDetector.onTouchEvent(event)
        return true
    }
}
