package app.data.mapping

import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale
import kotlin.math.abs
import kotlin.math.roundToLong

/** Amounts: rounded to kopecks, written without needless decimals. */
object DecimalFormatter {
    private val format = DecimalFormat("0.##", DecimalFormatSymbols(Locale.US))

    fun round(value: Double) = (value * 100).roundToLong() / 100.0

    fun isZero(value: Double) = abs(value) < 0.005

    fun isWholeNumber(value: Double) = value == Math.floor(value)

    fun formatDouble(value: Double): String = format.format(round(value))

    fun formatInt(value: Int) = value.toString()
}

object FloatUtils {
    fun isEqual(a: Float, b: Float) = abs(a - b) < 0.001f
}

fun Double.round() = DecimalFormatter.round(this)

fun Double.formatAmount() = DecimalFormatter.formatDouble(this)

fun Double.formatNumber() = DecimalFormatter.formatDouble(this)

fun Double.toFormattedString() = DecimalFormatter.formatDouble(this)
