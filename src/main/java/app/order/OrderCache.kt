/*
 * Keeps orders and one feedback value in a process-wide object. addOrders merges a non-null list
 * through addAllChecked, and findById returns the first order with an equal id. clear empties the
 * orders but keeps the feedback.
 */
package app.order

import app.data.mapping.addAllChecked
import com.norneno.data.dto.feedback.OrderFeedback
import com.norneno.data.dto.history.Order

object OrderCache {
    private val orders: ArrayList<Order> = ArrayList()
    private var feedback: OrderFeedback? = null

    fun addOrders(list: List<Order>?) {
        list ?: return
        orders.addAllChecked(list, true)
    }

    fun findById(id: String?): Order? {
        return orders.firstOrNull { it.id == id }
    }

    fun setFeedback(feedback: OrderFeedback?) {
        this.feedback = feedback
    }

    fun getFeedback(): OrderFeedback? = feedback

    fun clear() {
        orders.clear()
    }
}
