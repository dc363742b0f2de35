package app.feedback.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.base.screen.ToolbarFragment
import app.feedback.adapter.FeedbackAdapter
import com.norneno.data.ws.response.FeedBackResponse
import com.norneno.domain.command.GetFeedBacksCommand
import com.norneno.domain.di.AppComponent
import com.norneno.domain.observer.ErrorLoggingObserver
import com.norneno.presentation.feature.feedback.view.FeedbackUserType
import ru.NorneNo.MskNakrytPolyanu.R

/** The reviews (also named ReviewListFragment, ReviewFragment): everyone's reviews, page by page. */
class FeedbackFragment : ToolbarFragment() {

    private val adapter = FeedbackAdapter()
    private var page = 1

    override fun injectDependencies(appComponent: AppComponent) = appComponent.inject(this)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_list, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        configureToolbar(view.findViewById(R.id.listToolbar))
        adapter.setOnLoadMoreListener { loadReviews(page + 1) }
        view.findViewById<RecyclerView>(R.id.listRecycler).also {
            it.layoutManager = LinearLayoutManager(context)
            it.adapter = adapter
        }
        loadReviews(1)
    }

    private fun loadReviews(page: Int) {
        val observer = ErrorLoggingObserver<FeedBackResponse>()
        observer.setSuccessAction {
            this.page = page
            if (page == 1) adapter.setItems(it.feedBacks) else adapter.addItems(it.feedBacks)
        }
        norneNoController.executeBase(GetFeedBacksCommand(FeedbackUserType.FEEDBACK_ALL, page, null), observer)
    }
}
