package app.feedback.fragment

import android.Manifest
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.base.screen.ToolbarFragment
import app.feedback.adapter.FeedbackAdapter
import app.order.OrderCache
import app.prefs.UserSession
import com.norneno.data.dto.feedback.FeedBackType
import com.norneno.data.ws.response.FeedBackResponse
import com.norneno.data.ws.response.OrderFeedBackResponse
import com.norneno.data.ws.response.SendFeedBackResponse
import com.norneno.domain.bonuscalc.ImagePicker
import com.norneno.domain.command.OrderFeedbackRequest
import com.norneno.domain.command.SendFeedBackCommand
import com.norneno.domain.command.SendFeedBackWithImageCommand
import com.norneno.domain.command.GetFeedBacksCommand
import com.norneno.domain.di.AppComponent
import com.norneno.domain.observer.ErrorLoggingObserver
import com.fondesa.kpermissions.extension.permissionsBuilder
import com.norneno.presentation.feature.feedback.view.FeedbackUserType
import java.io.File
import ru.NorneNo.MskNakrytPolyanu.R

/** The reviews: everyone's reviews, page by page. */
class FeedbackFragment : ToolbarFragment() {

    private val adapter = FeedbackAdapter()
    private var fileChooser: ImagePicker? = null

    override fun injectDependencies(appComponent: AppComponent) = appComponent.inject(this)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_list, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        configureToolbar(view.findViewById(R.id.listToolbar))
        adapter.setOnLoadMoreListener { loadReviews(it?.id) }
        adapter.onToggle = { open -> if (open && UserSession.token != null) loadOrders() }
        adapter.onSubmit = { text, type, photo, orderId -> sendReview(text, type, photo, orderId.orEmpty()) }
        fileChooser = ImagePicker(context, permissionsBuilder(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE).build(),
            permissionsBuilder(Manifest.permission.CAMERA).build()).apply {
            onLaunchIntent = { intent, code -> startActivityForResult(intent, code) }
            onFileSelected = { adapter.showAttachment(it) }
        }
        adapter.onAttach = { attached -> fileChooser?.showImageSourceDialog(attached) }
        view.findViewById<RecyclerView>(R.id.listRecycler).also {
            it.layoutManager = LinearLayoutManager(context)
            it.adapter = adapter
        }
        loadReviews(null)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        val file = fileChooser?.extractResultFile(requestCode, resultCode, data)
        if (file != null) adapter.showAttachment(file) else super.onActivityResult(requestCode, resultCode, data)
    }

    /** A page of reviews after the review [lastId] (the first page when null). */
    private fun loadReviews(lastId: String?) {
        val observer = ErrorLoggingObserver<FeedBackResponse>()
        observer.setSuccessAction {
            if (lastId == null) adapter.setItems(it.feedBacks) else adapter.addItems(it.feedBacks)
            adapter.setLoadingVisible(it.feedBacks.orEmpty().size >= PAGE_SIZE) // a full page: more may follow
        }
        norneNoController.executeBase(GetFeedBacksCommand(FeedbackUserType.FEEDBACK_ALL, PAGE_SIZE, lastId), observer)
    }

    /** The client's orders still to review; the one whose details started the review comes selected. */
    private fun loadOrders() {
        val observer = ErrorLoggingObserver<OrderFeedBackResponse>()
        observer.setSuccessAction { adapter.getSendFeedbackItemView()?.showResponse(it, OrderCache.getFeedback()?.id) }
        norneNoController.executeBase(OrderFeedbackRequest(), observer)
    }

    private fun sendReview(text: String, type: FeedBackType, photo: File?, orderId: String) {
        val observer = ErrorLoggingObserver<SendFeedBackResponse>()
        observer.setSuccessAction {
            OrderCache.setFeedback(null)
            adapter.resetSendForm()
            loadReviews(null)
        }
        val command = if (photo == null) SendFeedBackCommand(text, type, orderId) else SendFeedBackWithImageCommand(text, type, photo, orderId)
        norneNoController.executeBase(command, observer)
    }

    companion object {
        private const val PAGE_SIZE = 20
    }
}
