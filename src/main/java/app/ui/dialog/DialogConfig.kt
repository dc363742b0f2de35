package app.ui.dialog

import android.view.Gravity

import com.norneno.data.dto.DialogModel

class DialogConfig {

    enum class DialogWidth {
        WIDTH_SMALL,
        WIDTH_BIG
    }

    /**
     * widthMode is a val, so every config stays WIDTH_SMALL.
     */
    val widthMode = DialogWidth.WIDTH_SMALL
    var gravity: Int = Gravity.CENTER
    val buttons: MutableList<DialogModel> = mutableListOf()
}
