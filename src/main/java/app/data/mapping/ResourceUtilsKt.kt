/*
 * Reads dimensions, integers and strings through the App singleton's resources or through
 * Translator, so callers need no Context. The two string lookups return an empty string under
 * Robolectric, while plural formatting and numeric lookups skip that check.
 */
package app.data.mapping

import android.os.Build

import androidx.annotation.DimenRes
import androidx.annotation.IntegerRes
import androidx.annotation.StringRes

import com.norneno.domain.App
import com.norneno.domain.bonuscalc.Translator

fun getDimenPixelSize(@DimenRes dimenResId: Int): Int {
    return App.getInstance().resources.getDimensionPixelSize(dimenResId)
}

fun getIntegerRes(@IntegerRes integerResId: Int) =
    App.getInstance().resources.getInteger(integerResId)

/**
 * quantity selects the plural form, and formatArgs fill its placeholders separately.
 */
fun formatString(@StringRes stringResId: Int, quantity: Int, vararg formatArgs: Any): String {
    return Translator.getPluralString(stringResId, quantity, *formatArgs)
}

fun getStringRes(@StringRes stringResId: Int): String {
    return if (isRobolectric()) "" else Translator.getString(stringResId)
}

fun getStringByName(stringsResName: String): String {
    return if (isRobolectric()) "" else Translator.getStringByName(stringsResName)
}

@JvmName("getStringResOf")
fun Int.getStringRes() = getStringRes(this)

@JvmName("getStringByNameOf")
fun String.getStringByName() = getStringByName(this)

// Detects a Robolectric test environment
fun isRobolectric(): Boolean {
    val robolectric = "robolectric"
    // Both DEVICE and PRODUCT must equal "robolectric". A null value is treated as empty, so it
    // never matches.
    return (Build.DEVICE ?: "") == robolectric && (Build.PRODUCT ?: "") == robolectric
}
