/*
 * Computes one grid item's pixel width from the stored screen width and column count, reserving
 * big spacing at both edges and between columns; landscape single-column layouts also subtract a
 * horizontal image dimension.
 */
package app.layout.grid

import android.content.res.Configuration
import app.data.mapping.AppSettingsOpener
import app.data.mapping.getDimenPixelSize
import com.norneno.domain.App
import ru.NorneNo.MskNakrytPolyanu.R

object ItemWidthCalculator {
    fun calculateItemWidth() : Int {
        val application = App.getContext()
        val columnsCount = AppSettingsOpener.getColumnsCount(application)
        val config = application.resources.configuration
        val foodItemImageHeightWidthHorizontal =
                if (Configuration.ORIENTATION_LANDSCAPE == config.orientation && columnsCount == 1) {
                    -application.resources.getDimensionPixelOffset(R.dimen.food_item_image_height_width_horizontal)
                } else 0
        val spacingBig = getDimenPixelSize(R.dimen.spacing_big)
        val screenWidth = AppSettingsOpener.getScreenWidth(application)
        // Example: a screen width of 1080, spacing of 32 and two columns give 1080 - 64 - 32 =
        // 984, so each item is 492.
        val width = screenWidth - spacingBig * 2 - spacingBig * (columnsCount - 1)
        return width / columnsCount + foodItemImageHeightWidthHorizontal

    }
}
