/*
 * Copies menu item portrait images onto an order's cart items, matching each cart item id against
 * the parameter ids of the catalog's menu items. It changes the given order in place and returns
 * the same instance.
 */
package app.order

import com.norneno.data.dto.history.Order
import com.norneno.data.ws.response.BranchDataResponse

object OrderImageMapper {
    fun attachImages(
        response: BranchDataResponse?,
        order: Order,
    ): Order {
        // With no response or no items, the order is returned untouched.
        val catalog = response?.getItems() ?: return order
        order.cartOrder.items.forEach { item ->
            val matches = catalog.flatMap { menuItem ->
                (menuItem.parameters ?: emptyList()).filter { parameter ->
                    parameter.parameterId == item.id
                }.map { menuItem to it }
            }
            // When several menu items match, the last one's image wins. A match without an image
            // sets the url to null, and no match leaves it unchanged.
            matches.forEach { (menuItem, _) ->
                item.imageUrl = menuItem.image?.portrait
            }
        }
        return order
    }
}
