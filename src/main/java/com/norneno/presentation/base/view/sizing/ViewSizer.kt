package com.norneno.presentation.base.view.sizing

import android.content.res.Configuration
import android.view.View

import androidx.constraintlayout.widget.ConstraintLayout

import app.data.mapping.AppSettingsOpener
import app.data.mapping.ViewUtils

import com.norneno.domain.App

object ViewSizer {

    // Outside portrait orientation the view takes two thirds of the screen width, otherwise it matches its parent.
    fun applySize(view: View) {
        // Layout previews assume portrait, so App.instance is not read in edit mode.
        val orientation =
            if (view.isInEditMode) Configuration.ORIENTATION_PORTRAIT else App.instance.resources.configuration.orientation
        when {
            // For example, a 1080 px screen width gives 1080 / 1.5 = 720 px.
            orientation != Configuration.ORIENTATION_PORTRAIT -> ViewUtils.setWidth(
                view,
                (AppSettingsOpener.getScreenWidth(App.instance) / 1.5).toInt()
            )
            else -> ViewUtils.setWidth(view, ConstraintLayout.LayoutParams.MATCH_PARENT)
        }

    }

}
