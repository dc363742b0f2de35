package app.feature.history.details

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.base.screen.ToolbarFragment
import app.core.utils.router
import app.history.adapter.OrderHistoryAdapter
import com.norneno.data.ws.response.OrderHistoryResponse
import com.norneno.domain.command.OrderHistoryRequest
import com.norneno.domain.di.AppComponent
import com.norneno.domain.observer.ErrorLoggingObserver
import com.norneno.presentation.base.navigation.NavigationScreens
import ru.NorneNo.MskNakrytPolyanu.R

/** The order history (also named HistoryFragment): the client's orders, page by page. */
class HistoryOrderFragment : ToolbarFragment() {

    private val adapter = OrderHistoryAdapter()
    private var page = 1

    override fun injectDependencies(appComponent: AppComponent) = appComponent.inject(this)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_list, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        configureToolbar(view.findViewById(R.id.listToolbar))
        adapter.listener = { order -> order.id?.let { router.navigateTo(NavigationScreens.historyDetailsScreen(it)) } }
        adapter.setOnLoadMoreListener { loadOrders(page + 1) }
        view.findViewById<RecyclerView>(R.id.listRecycler).also {
            it.layoutManager = LinearLayoutManager(context)
            it.adapter = adapter
        }
        loadOrders(1)
    }

    private fun loadOrders(page: Int) {
        val observer = ErrorLoggingObserver<OrderHistoryResponse>()
        observer.setSuccessAction {
            this.page = page
            if (page == 1) adapter.setItems(it.orders) else adapter.addItems(it.orders)
        }
        norneNoController.executeBase(OrderHistoryRequest(null, page), observer)
    }
}
