package com.norneno.presentation.base.view.toolbar

import android.view.View
import android.widget.ImageView
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

/** An icon action of an [FSToolbar]; the toolbar makes its view when it is added. */
open class ToolbarItem {
    @DrawableRes
    private var icon = 0
    @StringRes
    private var description = 0
    private var onClick: (() -> Unit)? = null
    protected var view: ImageView? = null

    /** Called by the toolbar with the view it made for this item. */
    open fun bindView(view: ImageView) {
        this.view = view
        view.setImageResource(icon)
        if (description != 0) view.contentDescription = view.context.getString(description)
        view.setOnClickListener { onClick?.invoke() }
    }

    fun setIcon(@DrawableRes icon: Int) {
        this.icon = icon
        view?.setImageResource(icon)
    }

    /** The word that names the action, as its icon alone does not. */
    fun setDescription(@StringRes description: Int) {
        this.description = description
    }

    fun setOnClick(action: () -> Unit) {
        onClick = action
    }
}

class ToolbarButton : ToolbarItem()

class ToolbarMenuItem : ToolbarItem() {
    fun setClickAction(action: () -> Unit) = setOnClick(action)
}

class ToolbarMenu : ToolbarItem() {
    private var visible = true

    override fun bindView(view: ImageView) {
        super.bindView(view)
        setVisible(visible)
    }

    fun setVisible(visible: Boolean) {
        this.visible = visible
        view?.visibility = if (visible) View.VISIBLE else View.GONE
    }
}
