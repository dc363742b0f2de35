/*
 * Shows a send-feedback form above a list of feedback items in one RecyclerView. Position 0 holds
 * the form, and each later position shows items[position - 1]. The adapter keeps the inflated form
 * view so that resetSendForm, showOrderFeedbackResponse and showAttachment can update it. Those
 * calls do nothing until the form has been created. Set the callbacks before binding, because
 * their current values are handed to the form only when it binds.
 */
package app.feedback.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.norneno.data.dto.feedback.FeedBack
import com.norneno.data.dto.feedback.FeedBackType
import com.norneno.data.ws.response.OrderFeedBackResponse
import com.norneno.presentation.base.adapter.loading.LoadingAdapter
import com.norneno.presentation.feature.feedback.view.FeedBackItemView
import com.norneno.presentation.feature.feedback.view.FeedbackBottomSheet
import com.norneno.presentation.feature.feedback.view.SendFeedbackItemView
import java.io.File
import ru.NorneNo.MskNakrytPolyanu.R

class FeedbackAdapter : LoadingAdapter<FeedBack, RecyclerView.ViewHolder>() {

    /**
     * Holds the form view inflated most recently; each new view of type 1 replaces it.
     */
    private var sendItemView: SendFeedbackItemView? = null

    var bottomSheet: FeedbackBottomSheet? = null

    /**
     * Set only while the adapter is attached, so the form receives null after a detach.
     */
    private var recyclerView: RecyclerView? = null

    var onToggle: ((Boolean) -> Unit)? = null
    var onSubmit: ((String, FeedBackType, File?, String?) -> Unit)? = null
    var onAttach: ((Boolean) -> Unit)? = null

    inner class FeedBackHolder(view: View) : RecyclerView.ViewHolder(view) {

        private val feedbackView = view as FeedBackItemView

        fun bind(item: FeedBack) {
            // The bottom sheet is read on every bind, so a later assignment only reaches rows
            // bound after it.
            feedbackView.bindItem(item, bottomSheet)
        }
    }

    inner class SendFeedbackHolder(view: View) : RecyclerView.ViewHolder(view) {

        private val sendView = view as SendFeedbackItemView

        fun bindSendItem() {
            sendView.setup(onToggle, onSubmit, recyclerView)
            sendView.onAttach = onAttach
        }
    }

    // The first position holds the send form, the rest are feedback items
    override fun getDataViewType(position: Int) = if (position == 0) {
        1
    } else {
        2
    }

    /**
     * One extra row for the form, so an empty list still gives a count of 1.
     */
    override fun getDataCount() = items.size + 1

    override fun onBindItem(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is SendFeedbackHolder) {
            holder.bindSendItem()
        } else if (holder is FeedBackHolder) {
            // Shifted by one for the form row: position 3 shows items[2].
            holder.bind(items[position - 1])
        }
    }

    override fun onCreateItemViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == 1) {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.list_item_send_feedback, parent, false)
            sendItemView = view as SendFeedbackItemView
            SendFeedbackHolder(view)
        } else {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.list_item_feedback, parent, false)
            FeedBackHolder(view)
        }
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        this.recyclerView = recyclerView
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        this.recyclerView = null
    }

    fun getSendFeedbackItemView(): SendFeedbackItemView? {
        return sendItemView
    }

    fun resetSendForm() {
        sendItemView?.reset()
    }

    fun showOrderFeedbackResponse(response: OrderFeedBackResponse?) {
        sendItemView?.showResponse(response)
    }

    fun showAttachment(file: File?) {
        sendItemView?.showAttachment(file)
    }
}
