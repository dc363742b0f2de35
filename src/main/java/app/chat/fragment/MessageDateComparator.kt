/*
 * Sorts chat messages by the time value of their date, in ascending order.
 */
package app.chat.fragment

import com.norneno.data.dto.chat.Message
import java.util.Comparator

class MessageDateComparator : Comparator<Message> {
    override fun compare(a: Message, b: Message): Int {
        return compareValues(a.date.time, b.date.time)
    }
}
