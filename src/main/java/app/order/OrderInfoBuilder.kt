/*
 * Turns an Order into titled groups of detail rows, plus a one-line address summary.
 * buildOrderSections fills a LinkedHashMap from localized section title to FieldModel rows, so
 * sections keep insertion order: common information, sender, recipient, address, then empty basket
 * and operation history entries. Each row is an OrderTitleModel built from a TextDataModelName, a
 * localized hint and the field text. Most rows appear only when their Order field is non-null. All
 * labels come from getStringRes, so the results follow the current string resources.
 */
package app.order

import android.content.Context
import app.data.mapping.getStringRes
import app.data.mapping.isNotEmpty
import com.norneno.data.dto.PersonalFields
import com.norneno.data.dto.history.Order
import com.norneno.data.dto.history.OrderStatus
import com.norneno.data.dto.history.OrderTitleModel
import com.norneno.data.dto.payment.PaymentStatus
import com.norneno.data.dto.payment.PaymentStatusManager
import com.norneno.data.dto.textdata.TextDataModelName
import com.norneno.domain.bonuscalc.OrderStatusMapper
import com.norneno.domain.schedule.LocalizedDateFormat
import com.norneno.presentation.base.view.titlelist.FieldModel
import com.norneno.presentation.utils.PhoneUtils
import ru.NorneNo.MskNakrytPolyanu.R

object OrderInfoBuilder {
    /**
     * Maps a flag to the localized yes or no string. The flag rows below add their row only for
     * true, so in practice they show yes.
     */
    private fun yesNo(value: Boolean): String =
        getStringRes(if (value) R.string.general_yes else R.string.general_no)

    /**
     * Common information, basket and operation history are always present. Sender, recipient and
     * address depend on the order's fields.
     */
    fun buildOrderSections(
        context: Context,
        order: Order,
    ): Map<String, List<FieldModel>> {
        val sections = mutableMapOf<String, List<FieldModel>>()
        val commonInformation = mutableListOf<FieldModel>()
        // One formatter serves both the order time and the pre-order delivery time, so the two
        // render alike.
        val userDateFormat = LocalizedDateFormat.Factory.createSecondary()

        val payment = order.payment
        // A missing payment counts as not waiting for payment.
        val isWaitForPayment = payment?.status == PaymentStatus.WAITING_FOR_PAYMENT
        // Cancellation here is judged from the whole order through OrderStatusMapper, not from the
        // raw status string.
        val isStatusCanceled = OrderStatusMapper.toOrderStatus(order) == OrderStatus.STATUS_CANCELED
        // The number row is hidden while payment is awaited or the order is canceled. For example,
        // a WAITING_FOR_PAYMENT order with a number set gets no number row.
        if (!isWaitForPayment && !isStatusCanceled) {
            order.number?.let {
                commonInformation.add(
                    OrderTitleModel(
                        TextDataModelName.ORDER_NUMBER,
                        getStringRes(TextDataModelName.ORDER_NUMBER.hintResId),
                        it,
                    ),
                )
            }
        }
        // The time row is always added. Together with the status row, this keeps the common
        // section non-empty.
        commonInformation.add(
            OrderTitleModel(
                TextDataModelName.ORDER_TIME,
                getStringRes(TextDataModelName.ORDER_TIME.hintResId),
                userDateFormat.format(order.date),
            ),
        )
        order.datePreOrder?.let {
            commonInformation.add(
                OrderTitleModel(
                    TextDataModelName.PRE_ORDER_DELIVER_TO,
                    getStringRes(TextDataModelName.PRE_ORDER_DELIVER_TO.hintResId),
                    userDateFormat.format(it),
                ),
            )
        }
        // The status text comes from the raw status string, while its color is computed from the
        // whole order.
        commonInformation.add(
            OrderTitleModel(
                TextDataModelName.ORDER_STATUS,
                getStringRes(R.string.history_details_status),
                OrderStatusMapper.getStatusText(order.status),
                OrderStatusMapper.getStatusColor(context, order),
                true,
            ),
        )
        // Text fields such as change, discount, persons, comment and postcard get a row whenever
        // they are non-null, since only null is checked.
        order.change?.let {
            commonInformation.add(
                OrderTitleModel(
                    TextDataModelName.CHANGE,
                    getStringRes(TextDataModelName.CHANGE.hintResId),
                    it,
                ),
            )
        }
        order.discount?.let {
            commonInformation.add(
                OrderTitleModel(
                    TextDataModelName.DISCOUNT,
                    getStringRes(TextDataModelName.DISCOUNT.hintResId),
                    it,
                ),
            )
        }
        // The payment type row depends only on the payment name, whatever the payment method is.
        payment?.name?.let {
            commonInformation.add(
                OrderTitleModel(
                    TextDataModelName.ORDER_HISTORY_PAYMENT_TYPE,
                    getStringRes(TextDataModelName.ORDER_HISTORY_PAYMENT_TYPE.hintResId),
                    it,
                ),
            )
        }
        // Payment status is shown only for online payments whose raw order status string is not
        // canceled. Because the check requires true, payment is non-null inside, which allows
        // payment.status below.
        if (payment?.isOnlinePay == true && order.status != "canceled") {
            val paymentStatus = PaymentStatusManager.translate(payment.status)

            commonInformation.add(
                OrderTitleModel(
                    TextDataModelName.ORDER_HISTORY_PAY_STATUS,
                    getStringRes(TextDataModelName.ORDER_HISTORY_PAY_STATUS.hintResId),
                    paymentStatus,
                ),
            )
        }
        order.persons?.let {
            commonInformation.add(
                OrderTitleModel(
                    TextDataModelName.PERSONS,
                    getStringRes(TextDataModelName.PERSONS.hintResId),
                    it,
                ),
            )
        }
        order.comment?.let {
            commonInformation.add(
                OrderTitleModel(
                    TextDataModelName.COMMENT,
                    getStringRes(TextDataModelName.COMMENT.hintResId),
                    it,
                ),
            )
        }
        order.postcard?.let {
            commonInformation.add(
                OrderTitleModel(
                    TextDataModelName.GREETING_CARD,
                    getStringRes(TextDataModelName.GREETING_CARD.hintResId),
                    it,
                ),
            )
        }
        // A pickup address also suppresses the address section further down.
        order.pickupAddress?.let {
            commonInformation.add(
                OrderTitleModel(
                    TextDataModelName.PICKUP,
                    getStringRes(TextDataModelName.PICKUP.hintResId),
                    it.getShowingPickupAddress(),
                ),
            )
        }
        // Optional flags are shown only when they are set
        order.contactlessService?.let {
            // The row is built before the check, but only a true flag adds it. False and null both
            // leave it out; for example, contactlessService = false gives no row.
            val item = OrderTitleModel(
                TextDataModelName.CONTACTLESS_SERVICE,
                getStringRes(TextDataModelName.CONTACTLESS_SERVICE.hintResId),
                yesNo(it),
            )
            if (it) {
                commonInformation.add(item)
            }
        }
        // Same rule as above: cutlery appears only when true.
        order.cutlery?.let {
            val item = OrderTitleModel(
                TextDataModelName.CUTLERY,
                getStringRes(TextDataModelName.CUTLERY.hintResId),
                yesNo(it),
            )
            if (it) {
                commonInformation.add(item)
            }
        }
        // notCallBack follows the same rule and appears only when true.
        order.notCallBack?.let {
            val item = OrderTitleModel(
                TextDataModelName.NOT_CALL_BACK,
                getStringRes(TextDataModelName.NOT_CALL_BACK.hintResId),
                yesNo(it),
            )
            if (it) {
                commonInformation.add(item)
            }
        }
        // Common information is stored whatever the later sections contain. It always holds at
        // least the time and status rows.
        sections[getStringRes(PersonalFields.COMMON_INFORMATION.getDescription())] = commonInformation

        val senderInformation = mutableListOf<FieldModel>()
        // Sender rows come from the order's own name and phone.
        order.name?.let {
            senderInformation.add(
                OrderTitleModel(
                    TextDataModelName.SENDER_NAME,
                    getStringRes(TextDataModelName.SENDER_NAME.hintResId),
                    it,
                ),
            )
        }
        order.phone?.let {
            // When formatPhone returns null, the row still appears with empty text.
            val phone = PhoneUtils.formatPhone(it) ?: ""
            senderInformation.add(
                OrderTitleModel(
                    TextDataModelName.SENDER_PHONE,
                    getStringRes(TextDataModelName.SENDER_PHONE.hintResId),
                    phone,
                ),
            )
        }
        // A recipient counts when either the recipient name or the phone is non-empty. For
        // example, a null name with a phone set still yields a recipient section holding just the
        // phone row.
        val hasRecipient = !order.recipientName.isNullOrEmpty() || !order.recipientPhone.isNullOrEmpty()
        // The sender section is skipped when neither name nor phone is set.
        if (senderInformation.isNotEmpty()) {
            // getDescription receives true when no recipient section follows, so the sender title
            // can differ between the two cases.
            sections[getStringRes(PersonalFields.SENDER.getDescription(!hasRecipient))] = senderInformation
        }

        if (hasRecipient) {
            val recipientInformation = mutableListOf<FieldModel>()
            order.recipientName?.let {
                recipientInformation.add(
                    OrderTitleModel(
                        TextDataModelName.RECIPIENT_NAME,
                        getStringRes(TextDataModelName.RECIPIENT_NAME.hintResId),
                        it,
                    ),
                )
            }
            order.recipientPhone?.let {
                val phone = PhoneUtils.formatPhone(it) ?: ""
                recipientInformation.add(
                    OrderTitleModel(
                        TextDataModelName.RECIPIENT_PHONE,
                        getStringRes(TextDataModelName.RECIPIENT_PHONE.hintResId),
                        phone,
                    ),
                )
            }
            // The recipient section is added under its own title, even if it holds only one row.
            sections[getStringRes(PersonalFields.RECIPIENT.getDescription())] = recipientInformation
        }

        // Address rows follow a fixed order: zip code, the two address lines, street, house,
        // building, entrance, entrance code, floor, apartment.
        val addressInformation = mutableListOf<FieldModel>()
        order.zipCode?.let {
            addressInformation.add(
                OrderTitleModel(
                    TextDataModelName.ZIP_CODE,
                    getStringRes(TextDataModelName.ZIP_CODE.hintResId),
                    it,
                ),
            )
        }
        order.addressLine1?.let {
            addressInformation.add(
                OrderTitleModel(
                    TextDataModelName.ADDRESS_LINE_1,
                    getStringRes(TextDataModelName.ADDRESS_LINE_1.hintResId),
                    it,
                ),
            )
        }
        order.addressLine2?.let {
            addressInformation.add(
                OrderTitleModel(
                    TextDataModelName.ADDRESS_LINE_2,
                    getStringRes(TextDataModelName.ADDRESS_LINE_2.hintResId),
                    it,
                ),
            )
        }
        order.street?.let {
            addressInformation.add(
                OrderTitleModel(
                    TextDataModelName.STREET,
                    getStringRes(TextDataModelName.STREET.hintResId),
                    it,
                ),
            )
        }
        order.house?.let {
            addressInformation.add(
                OrderTitleModel(
                    TextDataModelName.HOUSE,
                    getStringRes(TextDataModelName.HOUSE.hintResId),
                    it,
                ),
            )
        }
        order.building?.let {
            addressInformation.add(
                OrderTitleModel(
                    TextDataModelName.BUILDING,
                    getStringRes(TextDataModelName.BUILDING.hintResId),
                    it,
                ),
            )
        }
        order.entrance?.let {
            addressInformation.add(
                OrderTitleModel(
                    TextDataModelName.ENTRANCE,
                    getStringRes(TextDataModelName.ENTRANCE.hintResId),
                    it,
                ),
            )
        }
        order.entranceCode?.let {
            addressInformation.add(
                OrderTitleModel(
                    TextDataModelName.ENTRANCE_CODE,
                    getStringRes(TextDataModelName.ENTRANCE_CODE.hintResId),
                    it,
                ),
            )
        }
        order.floor?.let {
            addressInformation.add(
                OrderTitleModel(
                    TextDataModelName.FLOOR,
                    getStringRes(TextDataModelName.FLOOR.hintResId),
                    it,
                ),
            )
        }
        order.apartment?.let {
            addressInformation.add(
                OrderTitleModel(
                    TextDataModelName.APARTMENT,
                    getStringRes(TextDataModelName.APARTMENT.hintResId),
                    it,
                ),
            )
        }
        // Pickup orders never show the address section, even when address fields are filled.
        val pickup = order.pickupAddress != null
        if (addressInformation.isNotEmpty() && !pickup) {
            sections[getStringRes(PersonalFields.ADDRESS.getDescription())] = addressInformation
        }

        // Basket and operation history are always added with empty row lists, after all other
        // sections.
        sections[getStringRes(PersonalFields.BASKET.getDescription())] = emptyList()

        sections[getStringRes(PersonalFields.HISTORY_OPERATION.getDescription())] = emptyList()

        return sections
    }

    fun addressSummary(order: Order): String {
        // Orders without a pickup address return addressString as is.
        val pickupAddress = order.pickupAddress ?: return order.addressString
        // Pickup orders give the localized pickup label, a colon, and the shown pickup address.
        return "${getStringRes(R.string.basket_pickup)}: ${pickupAddress.getShowingPickupAddress()}"
    }
}
