package com.norneno.presentation.utils

import android.content.Context
import android.graphics.drawable.Drawable
import android.widget.ImageView
import androidx.fragment.app.Fragment
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.RequestManager
import com.bumptech.glide.request.RequestListener
import java.io.File

/** Loads an image (by Glide) into an [ImageView]: `ImageLoader.with(context).load(url).into(view)`. */
class ImageLoader private constructor(private val manager: RequestManager) {
    private var request: RequestBuilder<Drawable>? = null

    fun load(file: File?) = apply { request = manager.load(file) }

    fun load(url: String?) = apply { request = manager.load(url) }

    fun scale() = apply { request = request?.fitCenter() }

    fun crop() = apply { request = request?.centerCrop() }

    fun listener(listener: RequestListener<Drawable>?) = apply { request = request?.listener(listener) }

    fun into(view: ImageView) {
        request?.into(view)
    }

    companion object {
        @JvmStatic
        fun with(context: Context) = ImageLoader(Glide.with(context))

        @JvmStatic
        fun forFragment(fragment: Fragment) = ImageLoader(Glide.with(fragment))
    }
}
