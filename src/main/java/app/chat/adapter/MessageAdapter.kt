package app.chat.adapter

import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.norneno.data.dto.chat.ChatUser
import com.norneno.data.dto.chat.Message
import com.norneno.data.dto.chat.MessageStatus
import ru.NorneNo.MskNakrytPolyanu.R

/** The support chat's messages: the client's on the right (marked once the operator read them), the operator's on the left. */
class MessageAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val items = mutableListOf<Message>()

    fun setItems(messages: List<Message>) {
        items.clear()
        items.addAll(messages)
        notifyDataSetChanged()
    }

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        object : RecyclerView.ViewHolder(TextView(parent.context).apply {
            layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val message = items[position]
        (holder.itemView as TextView).apply {
            val read = context.getString(R.string.chat_message_read).takeIf { message.from == ChatUser.CLIENT && message.status == MessageStatus.READED }
            text = listOfNotNull(message.text ?: message.image, read).joinToString("\n")
            gravity = if (message.from == ChatUser.CLIENT) Gravity.END else Gravity.START
        }
    }
}
