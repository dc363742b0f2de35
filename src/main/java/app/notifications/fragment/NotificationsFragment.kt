package app.notifications.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.base.screen.ToolbarFragment
import app.prefs.UserSession
import com.norneno.data.ws.response.NotificationResponse
import com.norneno.domain.command.NotificationsRequest
import com.norneno.domain.di.AppComponent
import com.norneno.domain.observer.ErrorLoggingObserver
import ru.NorneNo.MskNakrytPolyanu.R

/** The client's notifications. */
class NotificationsFragment : ToolbarFragment() {

    override fun injectDependencies(appComponent: AppComponent) = appComponent.inject(this)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_list, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        configureToolbar(view.findViewById(R.id.listToolbar))
        norneNoController.executeBase(NotificationsRequest(UserSession.token, 1), ErrorLoggingObserver<NotificationResponse>())
    }
}
