/*
 * Runs the checkout calls to the backend and reports each outcome to a listener registered under a
 * caller-chosen key. processPayment sends Google Pay encrypted data through a SendWebOrderCommand
 * and reports success, a 3DS challenge or failure. sendOrder sends a CheckWebOrderRequest and, on
 * error, re-sends it on a per-key Handler until the third failure. Every callback looks up its
 * listener by key when it fires, so removeListener silences late responses and cancels pending
 * re-sends. All dialogs go to MainActivity.currentActivity(), and none is shown when that is null.
 */
package com.norneno.domain.actions

import android.os.Handler
import android.os.Looper
import app.analytics.events.OrderEvents
import app.data.mapping.getStringRes
import app.data.mapping.showConfiguredDialog
import app.data.mapping.showMessageDialog
import app.data.mapping.showResDialog
import app.data.mapping.showTextDialog
import app.prefs.LocationPrefs
import app.ui.dialog.addCancelButton
import app.ui.dialog.addCustomButtonRes
import app.ui.dialog.addOkButton
import com.norneno.data.dto.message.MessageSettings
import com.norneno.data.dto.payment.D3S
import com.norneno.data.ws.response.SendWebOrderResponse
import com.norneno.domain.bonuscalc.OrderAvailability
import com.norneno.domain.command.CheckWebOrderRequest
import com.norneno.domain.command.SendWebOrderCommand
import com.norneno.domain.controller.CacheControl
import com.norneno.domain.exception.NoInternetException
import com.norneno.domain.observer.ErrorLoggingObserver
import com.norneno.presentation.feature.main.activity.MainActivity
import com.google.gson.JsonObject
import ru.NorneNo.MskNakrytPolyanu.R

class PaymentController(private val norneNoController: CacheControl) {
    /**
     * A single counter shared by every key; sendOrder clears it unless called with resetCount
     * false.
     */
    private var retryCount = 0
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Handlers are created lazily by getOrCreateHandler and hold delayed re-sends so that
     * removeListener can cancel them per key.
     */
    private val handlers = mutableMapOf<String, Handler>()
    /**
     * A second registration under the same key replaces the first, and pending callbacks then
     * reach the replacement.
     */
    private val listeners = mutableMapOf<String, PaymentListener>()
    interface PaymentListener {
        fun onPaymentResult(isSuccess: Boolean, orderId: String)
        fun on3DSRequired(d3s: D3S)
        fun onRetryStarted()
        fun onSendFinished(isSuccess: Boolean)
        fun onLoadingStarted()
        fun onLoadingFinished()
    }

    fun processPayment(
        key: String,
        orderId: String?,
        encryptedData: String?,
        listener: PaymentListener
    ) {
        // Returns before registering the listener, so the listener gets no callbacks at all, not
        // even onLoadingStarted.
        if (orderId == null || encryptedData == null) {
            getActivity()?.showConfiguredDialog(R.string.error_google_pay) {
                addOkButton {}
            }
            return
        }
        listeners[key] = listener
        listeners[key]?.onLoadingStarted()
        val jsonObject = JsonObject().apply {
            addProperty("action", "processing")
            addProperty("encrypted_data", encryptedData)
            addProperty("order_id", orderId)
        }
        OrderEvents.trackOrderingGooglePay()

        val command = SendWebOrderCommand(jsonObject)
        norneNoController.executeBase(command,  ErrorLoggingObserver<SendWebOrderResponse>().apply {
            setErrorAction {
                // Only a NoInternetException offers a resend; every other error just reports
                // failure. The resend calls processPayment again with the same arguments and the
                // listener registered at that moment.
                if (it is NoInternetException) {
                    OrderEvents.trackOrderFinishFailure()
                   showResendDialog {
                        OrderEvents.trackResendOrder()
                        listeners[key]?.let { listener ->
                            processPayment(key, orderId, encryptedData, listener)
                        }
                    }
                }
                // Runs for every error, so the failure is reported before the user answers the
                // resend dialog.
                listeners[key]?.onLoadingFinished()
                listeners[key]?.onPaymentResult(false, orderId)
            }
            setSuccessAction { result: SendWebOrderResponse ->
                listeners[key]?.onLoadingFinished()
                val payment3DS = result.get3DS()
                // A non-null D3S wins over the other flags: the listener gets on3DSRequired and no
                // onPaymentResult.
                if (payment3DS != null) {
                    listeners[key]?.on3DSRequired(payment3DS)
                } else if (!result.isError && result.isCompleted) {
                    listeners[key]?.onPaymentResult(true, orderId)
                } else {
                    listeners[key]?.onPaymentResult(false, orderId)
                    showPaymentError {
                        OrderEvents.trackResendOrder()
                        listeners[key]?.let { listener ->
                            processPayment(key, orderId, encryptedData, listener)
                        }
                    }
                }
            }
        })

    }

    fun showPaymentError(action: () -> Unit) {
        // The repeat button runs the given action, and cancel only closes the dialog.
        getActivity()?.showResDialog(R.string.error_pay_order, false) {
            addCustomButtonRes(R.string.general_repeat) {
                action()
            }
            addCancelButton { }
        }
    }

    fun removeListener(key: String) {
        // Any response still in flight then finds no listener, and the key's pending re-send
        // messages are dropped.
        listeners.remove(key)
        handlers.remove(key)?.removeCallbacksAndMessages(null)
    }

    fun showResendDialog(action: () -> Unit) {
        getActivity()?.showTextDialog(getStringRes(R.string.personal_info_order_resend), false) {
            addCustomButtonRes(R.string.general_repeat) {
                action()
            }
            addCancelButton { }
        }
    }

    /**
     * Uses the default resetCount of true, so each call starts with a fresh count of three
     * attempts.
     */
    fun pay(key: String, orderId: String, listener: PaymentListener) = sendOrder(key, orderId, listener)

    fun sendOrder(key: String, orderId: String, listener: PaymentListener, resetCount: Boolean = true) {
        listeners[key] = listener
        // Only the scheduled re-send passes false, so the count builds up across automatic
        // attempts.
        if (resetCount) {
            retryCount = 0
        }
        listeners[key]?.onLoadingStarted()
        val command = CheckWebOrderRequest(orderId)
        norneNoController.executeBase(command, ErrorLoggingObserver<SendWebOrderResponse>().apply {
            setErrorAction {
                // Re-checks every 5 seconds and gives up after the third failure
                retryCount++
                if (retryCount >= 3) {
                    // Between failures the listener gets neither onLoadingFinished nor
                    // onSendFinished. Only this third failure ends the loading state, through
                    // showTransactionNotFound.
                    showTransactionNotFound(key, orderId)
                    listeners[key]?.onSendFinished(false)
                    return@setErrorAction
                }else {
                    // Clearing the queue first keeps at most one scheduled re-send per key.
                    getOrCreateHandler(key).removeCallbacksAndMessages(null)
                    getOrCreateHandler(key).postDelayed({
                        // The listener is looked up when the re-send runs, so nothing is sent if
                        // removeListener ran in the meantime.
                        listeners[key]?.let { sendOrder(key, orderId, it, false) }
                    }, 5000)
                }
            }
            setSuccessAction { response: SendWebOrderResponse ->
                listeners[key]?.onLoadingFinished()
                listeners[key]?.onSendFinished(true)
                mainHandler.removeCallbacksAndMessages(null)
                // Always passes isOnlinePayment true, so the prepayment flag in the settings takes
                // effect.
                showOrderSentMessage(true, response.messageSettings)
            }
        })
    }

    /**
     * Offers a manual check. onRetryStarted is sent first, then sendOrder runs with a reset
     * counter for three new attempts.
     */
    private fun showTransactionNotFound(key: String, orderId: String) {
        listeners[key]?.onLoadingFinished()
        getActivity()?.showConfiguredDialog(R.string.error_not_find_transaction)  {
            addCustomButtonRes(R.string.payment_check_transaction_again) {
                listeners[key]?.let { listener ->
                    listener.onRetryStarted()
                    sendOrder(key, orderId, listener)
                }
            }
            addCancelButton { }
        }
    }

    private fun getOrCreateHandler(key: String): Handler {
        // The Handler runs on the main looper, so re-sends and their callbacks run on the UI
        // thread.
        return handlers.getOrPut(key) {
            Handler(Looper.getMainLooper())
        }
    }

    fun showOrderSentMessage(isOnlinePayment: Boolean, settings: MessageSettings?) {
        val permanentClient = settings?.permanentClient == true
        val prepayment = settings?.prepaymentOrder == true && isOnlinePayment
        // Example: not a permanent client, online payment and prepaymentOrder true give prepayment
        // true and callTheOperator true. An offline order gives callTheOperator equal to
        // !permanentClient.
        val callTheOperator = !permanentClient && (!isOnlinePayment || prepayment)
        // Working hours count as true when the delivery mode matches a district branch, or the
        // pickup mode matches a pickup-address branch.
        val isWorkTime =
            (OrderAvailability.isDeliveryMode() && LocationPrefs.isDistrictBranch())
                    ||
                    (OrderAvailability.isPickupMode() && LocationPrefs.isPickupAddressBranch())

        var message = ""
        val customTexts = settings?.customTexts
        val payed = getStringRes(R.string.your_order_paid_success) + " "
        // Falls back to 10 when the settings or their minutes are null. The value fills the
        // operator-contact format string.
        val minutes = settings?.minutes ?: 10

        // The two prepayment branches put the paid-success text in front of the default text. A
        // non-empty custom text from the settings replaces the whole message, including that
        // prefix.
        if (prepayment && !isWorkTime) {
            val text = customTexts?.prepaymentAndNotWork
            message = if (text.isNullOrEmpty()) {
                payed + getStringRes(
                    if (callTheOperator) R.string.when_we_open_we_contact_with_you else R.string.your_order_successfully_sent
                )
            } else {
                text
            }
        } else if (prepayment && isWorkTime) {
            val text = customTexts?.prepaymentAndWork
            message = if (text.isNullOrEmpty()) {
                payed + if (callTheOperator) {
                    String.format(
                        getStringRes(R.string.operator_contact_with_you_in_several_minuts),
                        minutes
                    )
                } else {
                    getStringRes(R.string.your_order_successfully_sent)
                }
            } else {
                text
            }
        } else if (!isWorkTime) {
            val text = customTexts?.notWork
            message = if (text.isNullOrEmpty()) {
                // message is still empty here, so the result is only the chosen resource string.
                message +
                        getStringRes(if (callTheOperator) R.string.when_we_open_we_contact_with_you else R.string.your_order_successfully_sent)
            } else {
                text
            }
        } else {
            val text = customTexts?.work
            if (text.isNullOrEmpty()) {
                message += if (callTheOperator) {
                    String.format(
                        getStringRes(R.string.operator_contact_with_you_in_several_minuts),
                        minutes
                    )
                } else {
                    getStringRes(R.string.your_order_successfully_sent)
                }
            } else {
                message = text
            }
        }

        // The dialog's action does nothing, and the dialog is skipped when no activity is current.
        getActivity()?.showMessageDialog(
            getStringRes(R.string.thanks),
            message,
            false,
            action = {}
        )
    }


    fun showOrderNotSent() {
        getActivity()?.showResDialog(R.string.personal_info_order_not_sent, false) {
            // Pressing OK records the call-centre analytics event. The dialog takes no other
            // action.
            addOkButton {
                OrderEvents.trackOrderingToCallCenter()
            }
        }
    }

    /**
     * May be null, and every caller then silently skips its dialog.
     */
    private fun getActivity(): MainActivity? {
        return MainActivity.currentActivity()
    }
}
