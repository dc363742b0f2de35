package com.norneno.presentation.feature.maps

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.FrameLayout
import androidx.lifecycle.LifecycleObserver
import com.norneno.data.dto.geolocation.GeoCoordinates
import kotlin.math.abs

/**
 * Stand-in for map rendering: the project's own map view. It keeps its start location and its camera (the point
 * under the centre pin), moves the camera when dragged and reports each move, reports taps as points, and draws
 * no tiles.
 */
class GeoLocationView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs), LifecycleObserver {

    var camera: GeoCoordinates? = null
        private set
    private var cameraMoveListener: ((GeoCoordinates?) -> Unit)? = null
    private var mapClickListener: ((GeoCoordinates) -> Unit)? = null
    private var downX = 0f
    private var downY = 0f
    private var start: GeoCoordinates? = null

    fun setupMap(
        startLocation: GeoCoordinates? = null,
        ignoreLastKnownLocation: Boolean = false,
        autoDetectLocation: Boolean = false,
        paddingBottom: Int = 0,
    ) {
        camera = startLocation ?: camera ?: DEFAULT_LOCATION
        setPadding(0, 0, 0, paddingBottom)
    }

    /** The listener is told each camera move, and once the camera it finds set up. */
    fun setCameraMoveListener(listener: (GeoCoordinates?) -> Unit) {
        cameraMoveListener = listener
        if (camera != null) post { listener(camera) }
    }

    fun setMapClickListener(listener: (GeoCoordinates) -> Unit) {
        mapClickListener = listener
    }

    /** Moves the camera to [point] and reports the move. */
    fun moveCamera(point: GeoCoordinates) {
        camera = point
        cameraMoveListener?.invoke(point)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        val center = camera ?: DEFAULT_LOCATION
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downX = event.x
                downY = event.y
                start = center
            }
            MotionEvent.ACTION_MOVE -> moveCamera(shifted(start ?: center, downX - event.x, downY - event.y))
            MotionEvent.ACTION_UP -> if (abs(event.x - downX) < TAP_SLOP && abs(event.y - downY) < TAP_SLOP) {
                mapClickListener?.invoke(shifted(center, event.x - width / 2f, event.y - height / 2f))
            } else {
                moveCamera(shifted(start ?: center, downX - event.x, downY - event.y))
            }
        }
        return true
    }

    private fun shifted(point: GeoCoordinates, dx: Float, dy: Float) =
        GeoCoordinates(point.latitude - dy * DEGREES_PER_PIXEL, point.longitude + dx * DEGREES_PER_PIXEL)

    companion object {
        private val DEFAULT_LOCATION = GeoCoordinates(55.7558, 37.6173)
        private const val DEGREES_PER_PIXEL = 0.00005
        private const val TAP_SLOP = 16f
    }
}
