package com.norneno.presentation.feature.feedback.view

import android.content.Context
import android.util.AttributeSet
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.Spinner
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.data.mapping.setVisible
import com.norneno.data.dto.feedback.FeedBackType
import com.norneno.data.dto.feedback.OrderFeedback
import com.norneno.data.ws.response.OrderFeedBackResponse
import com.norneno.presentation.base.view.PrimaryButtonView
import ru.NorneNo.MskNakrytPolyanu.R
import java.io.File

/**
 * The form that writes a review (layout list_item_send_feedback): the order it is about, a mark, a text and a
 * photo (asked for through [onAttach]); it opens and closes with its first button.
 */
class SendFeedbackItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    private val toggleButton = PrimaryButtonView(context).apply { setText(R.string.history_details_feedback) }
    private val form = LinearLayout(context).apply { orientation = VERTICAL }
    private val ordersView = Spinner(context)
    private val good = RadioButton(context).apply { setText(R.string.general_good) }
    private val bad = RadioButton(context).apply { setText(R.string.feedback_bad) }
    private val marks = RadioGroup(context).apply { addView(good); addView(bad) }
    private val textInput = EditText(context)
    private val attachmentView = TextView(context)
    private val attachButton = PrimaryButtonView(context).apply { setText(R.string.feedback_add_image) }
    private val sendButton = PrimaryButtonView(context).apply { setText(R.string.feedback_send) }
    private var orders: List<OrderFeedback> = emptyList()
    private var attachment: File? = null

    /** Asks for a photo to attach (true when one is attached already and may be removed). */
    var onAttach: ((Boolean) -> Unit)? = null

    init {
        orientation = VERTICAL
        addView(toggleButton)
        listOf(ordersView, marks, textInput, attachmentView, attachButton, sendButton).forEach { form.addView(it) }
        addView(form)
        reset()
    }

    fun setup(
        onToggle: ((Boolean) -> Unit)?,
        onSubmit: ((String, FeedBackType, File?, String?) -> Unit)?,
        recyclerView: RecyclerView?,
    ) {
        toggleButton.setOnClickListener {
            val open = form.visibility != VISIBLE
            form.setVisible(open)
            onToggle?.invoke(open)
            if (open) recyclerView?.smoothScrollToPosition(0)
        }
        attachButton.setOnClickListener { onAttach?.invoke(attachment != null) }
        sendButton.setOnClickListener {
            val type = if (bad.isChecked) FeedBackType.BAD else FeedBackType.GOOD
            onSubmit?.invoke(textInput.text.toString(), type, attachment, orders.getOrNull(ordersView.selectedItemPosition)?.id)
        }
    }

    fun reset() {
        form.setVisible(false)
        textInput.setText("")
        good.isChecked = true
        showAttachment(null)
    }

    /** The orders the client may review; [selectedId] comes selected. */
    fun showResponse(response: OrderFeedBackResponse?, selectedId: String? = null) {
        orders = response?.data.orEmpty()
        ordersView.adapter = ArrayAdapter(context, android.R.layout.simple_spinner_item, orders.map { "№ ${it.number ?: it.id}" })
        ordersView.setVisible(orders.isNotEmpty())
        ordersView.setSelection(orders.indexOfFirst { it.id == selectedId }.coerceAtLeast(0))
    }

    fun showAttachment(file: File?) {
        attachment = file
        attachmentView.text = file?.name
        attachmentView.setVisible(file != null)
    }
}
