/*
 * Returns the message with a trailing period added, unless it already ends with one.
 */
package com.norneno.domain.bonuscalc

internal object PeriodAppender : Function1<String, CharSequence> {
    override fun invoke(message: String): CharSequence {
        return if (!message.endsWith(".")) "$message." else message
    }
}
