package com.norneno.presentation.base.view.swipeLayout

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.FrameLayout
import kotlin.math.abs

/** A container closed by dragging its content away: past [setBackFactor] of its height it calls the finish listener. */
class SwipeBackLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    private var pullEnabled = true
    private var finishImmediately = false
    private var backFactor = 0.5f
    private var finishListener: (() -> Unit)? = null
    private var swipeListener: ((Float, Float) -> Unit)? = null
    private var startY = 0f

    fun setEnablePullToBack(enabled: Boolean) {
        pullEnabled = enabled
    }

    fun setDragDirectMode(mode: DragDirectMode) = Unit

    fun setFinishListener(listener: () -> Unit) {
        finishListener = listener
    }

    fun setBackFactor(factor: Float) {
        backFactor = factor
    }

    fun setEnableFinishImmediately(enabled: Boolean) {
        finishImmediately = enabled
    }

    fun setOnSwipeBackListener(listener: (Float, Float) -> Unit) {
        swipeListener = listener
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        if (ev.actionMasked == MotionEvent.ACTION_DOWN) startY = ev.y
        return pullEnabled && ev.actionMasked == MotionEvent.ACTION_MOVE && abs(ev.y - startY) > 24
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!pullEnabled) return super.onTouchEvent(event)
        val offset = event.y - startY
        val range = height.coerceAtLeast(1).toFloat()
        when (event.actionMasked) {
            MotionEvent.ACTION_MOVE -> {
                translateContent(offset)
                swipeListener?.invoke(abs(offset) / range, abs(offset) / (range * backFactor))
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                if (abs(offset) > range * backFactor) {
                    if (!finishImmediately) translateContent(if (offset > 0) range else -range)
                    finishListener?.invoke()
                } else {
                    translateContent(0f)
                    swipeListener?.invoke(0f, 0f)
                }
            }
        }
        return true
    }

    private fun translateContent(offset: Float) {
        for (i in 0 until childCount) getChildAt(i).translationY = offset
    }
}
