package app.data.mapping

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.provider.Settings
import android.util.TypedValue
import android.widget.Toast
import androidx.annotation.AttrRes
import androidx.annotation.ColorRes
import androidx.annotation.DimenRes
import androidx.core.content.ContextCompat
import ru.NorneNo.MskNakrytPolyanu.R

/** Theme colours, screen sizes and links to other apps. */
object AppSettingsOpener {

    fun getAttrColor(context: Context?, @AttrRes attr: Int): Int {
        val value = TypedValue()
        if (context == null || !context.theme.resolveAttribute(attr, value, true)) return 0
        return if (value.resourceId != 0) ContextCompat.getColor(context, value.resourceId) else value.data
    }

    fun resolveColor(context: Context?, @AttrRes attr: Int) = getAttrColor(context, attr)

    fun getAccentColor(context: Context?) = getAttrColor(context, androidx.appcompat.R.attr.colorAccent)

    fun getRefreshColors(context: Context?) = getAccentColor(context)

    fun getSwipeColors(context: Context?) = intArrayOf(getAccentColor(context))

    fun getColorCompat(context: Context, @ColorRes color: Int) = ContextCompat.getColor(context, color)

    fun getDimenPixels(context: Context, @DimenRes dimen: Int) = context.resources.getDimensionPixelSize(dimen)

    fun getScreenWidth(context: Context) = context.resources.displayMetrics.widthPixels

    /** One column a 360dp of screen width. */
    fun getColumnsCount(context: Context) = (context.resources.configuration.screenWidthDp / 360).coerceAtLeast(1)

    fun openUrl(context: Context, url: String, newTask: Boolean) {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        if (newTask) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        open(context, intent)
    }

    fun openLink(context: Context, url: String, newTask: Boolean) = openUrl(context, url, newTask)

    fun openAppSettings(context: Context) =
        open(context, Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", context.packageName, null)))

    private fun open(context: Context, intent: Intent) {
        try {
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            Toast.makeText(context, R.string.error_not_found_application, Toast.LENGTH_SHORT).show()
        }
    }
}

object ColorParser {
    /** The colour written as "#RRGGBB", or else the theme's colour [attr]. */
    fun parseColor(color: String?, context: Context?, @AttrRes attr: Int): Int =
        color?.let { runCatching { Color.parseColor(it) }.getOrNull() } ?: AppSettingsOpener.getAttrColor(context, attr)
}

object ThemeUtils {
    fun resolveColor(color: String?, context: Context?, @AttrRes attr: Int) = ColorParser.parseColor(color, context, attr)
}

object ColorFormat {
    fun toHex(color: Int) = String.format("#%06X", 0xFFFFFF and color)
}

fun getColor(context: Context, @ColorRes color: Int) = AppSettingsOpener.getColorCompat(context, color)

fun Context.getColorRes(@ColorRes color: Int) = AppSettingsOpener.getColorCompat(this, color)

fun getColorAttr(context: Context, @AttrRes attr: Int) = AppSettingsOpener.getAttrColor(context, attr)

fun getThemeColor(context: Context?) = AppSettingsOpener.getAccentColor(context)

fun getThemeAccentColor(context: Context?) = AppSettingsOpener.getAccentColor(context)

fun dpToPx(context: Context?, dp: Int) = (dp * (context?.resources?.displayMetrics?.density ?: 1f)).toInt()
