package app.notifications.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.base.screen.ToolbarFragment
import com.norneno.data.ws.response.NotificationResponse
import com.norneno.domain.command.NotificationsRequest
import com.norneno.domain.di.AppComponent
import com.norneno.domain.observer.ErrorLoggingObserver
import ru.NorneNo.MskNakrytPolyanu.R

/** The client's notifications: title and text of each. */
class NotificationsFragment : ToolbarFragment() {

    override fun injectDependencies(appComponent: AppComponent) = appComponent.inject(this)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_list, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        configureToolbar(view.findViewById(R.id.listToolbar))
        val list = view.findViewById<RecyclerView>(R.id.listRecycler).apply { layoutManager = LinearLayoutManager(context) }
        val observer = ErrorLoggingObserver<NotificationResponse>()
        observer.setSuccessAction { response -> list.adapter = Adapter((response.data as? List<*>).orEmpty().filterIsInstance<Map<*, *>>()) }
        // the request's arguments are the last notification received (none: the first page) and the page size
        norneNoController.executeBase(NotificationsRequest(null, PAGE_SIZE), observer)
    }

    private class Adapter(private val items: List<Map<*, *>>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun getItemCount() = items.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(TextView(parent.context)) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            (holder.itemView as TextView).text = "${items[position]["title"]}\n${items[position]["text"]}"
        }
    }

    companion object {
        private const val PAGE_SIZE = 50
    }
}
