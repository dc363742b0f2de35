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
import app.order.OrderCache
import com.norneno.data.ws.response.OrderHistoryResponse
import com.norneno.domain.command.OrderHistoryRequest
import com.norneno.domain.di.AppComponent
import com.norneno.domain.observer.ErrorLoggingObserver
import com.norneno.presentation.base.navigation.NavigationScreens
import ru.NorneNo.MskNakrytPolyanu.R

/** The order history: the client's orders, page by page. */
class HistoryOrderFragment : ToolbarFragment() {

    private val adapter = OrderHistoryAdapter()

    override fun injectDependencies(appComponent: AppComponent) = appComponent.inject(this)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_list, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        configureToolbar(view.findViewById(R.id.listToolbar))
        adapter.listener = { order -> order.id?.let { router.navigateTo(NavigationScreens.historyDetailsScreen(it)) } }
        adapter.mapClickListener = { id -> router.navigateTo(NavigationScreens.historyDetailsScreen(id)) } // the courier is on its map
        adapter.setOnLoadMoreListener { last -> last?.id?.let { loadOrders(it) } }
        view.findViewById<RecyclerView>(R.id.listRecycler).also {
            it.layoutManager = LinearLayoutManager(context)
            it.adapter = adapter
        }
        loadOrders(null)
    }

    /** A page of [LIMIT] orders after the order [lastId] (the newest first). */
    private fun loadOrders(lastId: String?) {
        val observer = ErrorLoggingObserver<OrderHistoryResponse>()
        observer.setSuccessAction {
            if (lastId == null) OrderCache.clear()
            OrderCache.addOrders(it.orders)
            if (lastId == null) adapter.setItems(it.orders) else adapter.addItems(it.orders)
            adapter.setLoadingVisible(it.orders.orEmpty().size >= LIMIT) // a full page: more may follow
        }
        // the request's parameters are the last received id and the page size (Api.getOrderHistory)
        norneNoController.executeBase(OrderHistoryRequest(lastId, LIMIT), observer)
    }

    private companion object {
        const val LIMIT = 20
    }
}
