/*
 * Carries menu header data: minimum sums, delivery time and cost, pickup mode, and display flags.
 */
package app.model.header

data class HeaderMenuModel(
    val minSum: Double,
    val isPickup: Boolean,
    val time: String,
    val isShowTime: Boolean,
    val deliveryCost: String,
    val isShowingDeliveryCost: Boolean,


    val minSumFreeDelivery: Double,
    val isShowingMinFDeliveryCost: Boolean
)
