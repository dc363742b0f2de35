/*
 * Passes left-menu requests on to a Callbacks implementation that is attached later through
 * setDelegate. Until one is attached, sendFeedback does nothing, isLoggedIn is null and
 * getFragmentStatus returns NOT_OPEN. Setting a new delegate replaces the previous one.
 */
package app.leftmenu

import com.norneno.data.dto.AppFragmentStatus
import com.norneno.data.dto.push.FeedbackType

class LeftMenuDelegate {

    private var delegate: Callbacks? = null

    fun setDelegate(param: Callbacks) {
        this.delegate = param
    }

    fun sendFeedback(routerKey: String?, feedback: FeedbackType) {
        delegate?.sendFeedback(routerKey, feedback)
    }

    val isLoggedIn: Boolean?
        get() = delegate?.isLoggedIn

    fun getFragmentStatus(menuType: String?): AppFragmentStatus {
        return delegate?.getFragmentStatus(menuType) ?: AppFragmentStatus.NOT_OPEN
    }

    interface Callbacks {
        fun sendFeedback(routerKey: String?, feedbackType: FeedbackType)
        fun getFragmentStatus(menuType: String?): AppFragmentStatus
        val isLoggedIn: Boolean?
    }
}
