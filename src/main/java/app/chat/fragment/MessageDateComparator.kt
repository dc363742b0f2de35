package app.chat.fragment

import com.norneno.data.dto.chat.Message
import java.util.Comparator

class MessageDateComparator<T> : Comparator<T> {
    override fun compare(a: T, b: T): Int {
        return compareValues((a as Message).date.time, (b as Message).date.time)
    }
}
