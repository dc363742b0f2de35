package com.norneno.presentation.base.view

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.norneno.presentation.utils.ImageLoader

/** An image loaded from a URL; a hidden view is left alone unless asked to load anyway, and is shown once loaded. */
class WebImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatImageView(context, attrs) {

    fun setImageSize(widthDp: Int, heightDp: Int) {
        val density = resources.displayMetrics.density
        layoutParams = layoutParams?.apply {
            width = (widthDp * density).toInt()
            height = (heightDp * density).toInt()
        }
    }

    fun loadImage(url: String?, loadIfNotVisible: Boolean, scaleType: ImageView.ScaleType = ScaleType.FIT_CENTER) =
        loadUrl(url, loadIfNotVisible, scaleType)

    fun loadUrl(
        url: String?,
        loadIfNotVisible: Boolean = false,
        scaleType: ImageView.ScaleType = ScaleType.FIT_CENTER,
        isVariableWidth: Boolean = false,
    ) {
        if (!loadIfNotVisible && visibility != VISIBLE) return
        this.scaleType = scaleType
        adjustViewBounds = isVariableWidth
        ImageLoader.with(context).load(url).listener(object : RequestListener<Drawable> {
            override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean) = false

            override fun onResourceReady(
                resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean
            ): Boolean {
                visibility = VISIBLE
                return false
            }
        }).into(this)
    }
}
