package com.norneno.presentation.base.view

import android.content.Context
import android.util.AttributeSet
import com.norneno.presentation.base.view.base.BaseImageView

class IconImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    BaseImageView(context, attrs)
