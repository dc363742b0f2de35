/*
 * Turns exceptions raised elsewhere in the app into dialogs on the current MainActivity.
 * handleError logs every non-debug error to Crashlytics, then picks a helper by exception type.
 * The helper builds a message from a string resource, sometimes filled with values from the
 * exception or from LocationPrefs. Every helper reads MainActivity.instance and shows nothing when
 * it is null. Some paths clear caches or reset settings before the dialog appears, and
 * acknowledgement callbacks exit the router, restart MainActivity or clear the basket.
 */
package com.norneno.domain.dialog

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.annotation.StringRes
import app.data.mapping.DialogUtils
import app.core.utils.router
import app.data.mapping.getStringRes
import app.prefs.LocationPrefs
import app.prefs.UserSession
import app.ui.dialog.DialogButtons
import app.ui.dialog.RateAppDialog
import com.crashlytics.CrashlyticsManager
import com.norneno.domain.App
import com.norneno.domain.Basket
import com.norneno.domain.exception.CartNotArrayException
import com.norneno.domain.exception.ChainNotWorkException
import com.norneno.domain.exception.ClientNoFoundException
import com.norneno.domain.exception.DebugErrorException
import com.norneno.domain.exception.DeprecatedApiException
import com.norneno.domain.exception.DeviceBlockedException
import com.norneno.domain.exception.DistrictsNotWorkException
import com.norneno.domain.exception.EmptyFoodException
import com.norneno.domain.exception.FindItemException
import com.norneno.domain.exception.FindLocationException
import com.norneno.domain.exception.FindOrderInLastDaysException
import com.norneno.domain.exception.FoodNotStockException
import com.norneno.domain.exception.IncorrectPhoneException
import com.norneno.domain.exception.InfoDeliveryException
import com.norneno.domain.exception.LimitConnectionsException
import com.norneno.domain.exception.LimitIntervalException
import com.norneno.domain.exception.PickupsNotWorkException
import com.norneno.domain.exception.ServerException
import com.norneno.domain.exception.SessionNotFountException
import com.norneno.domain.exception.UnknownException
import com.norneno.domain.exception.WorkTimeException
import com.norneno.domain.exception.WrongCaptchaException
import com.norneno.presentation.feature.main.activity.MainActivity
import javax.inject.Inject
import ru.NorneNo.MskNakrytPolyanu.R

/**
 * Глобальный обработчик ошибок.
 */
class ErrorHandler {

    /**
     * Injection runs in init, so basket is set before any handler can reach the
     * CartNotArrayException callback that uses it.
     */
    init {
        App.instance.appComponent.inject(this)
    }

    @Inject
    lateinit var basket: Basket

    /**
     * Close action for the device-blocked dialog. It finishes the main activity, or does nothing
     * when no instance is set.
     */
    internal val onClose: (Context) -> Unit = { MainActivity.instance?.finish() }

    /**
     * Saving a null token drops the stored session. This is used only for
     * SessionNotFountException, which shows no dialog at all.
     */
    private fun clearSession() {
        UserSession.instance.saveToken(null)
    }

    private fun showDebugError(error: DebugErrorException) {
        showMessage(
            String.format(getStringRes(R.string.error_debug), error.message)
        ) { router.exit() }
    }

    /**
     * The default cache is cleared before the message is shown, with the exception's message
     * substituted into error_find_item.
     */
    private fun showFindItemError(error: FindItemException) {
        MainActivity.instance?.also {
            it.appController.clearDefaultCache()
            showMessage(
                String.format(getStringRes(R.string.error_find_item), error.message)
            ) { router.exit() }
        }
    }

    private fun showInfoDeliveryError() {
        MainActivity.instance?.also {
            // The branch and district IDs are read before resetAllSettings runs, so the message
            // still carries the values that were in use when the error happened.
            val branchId = LocationPrefs.getBranchId()
            val districtId = LocationPrefs.getDistrictId()
            val message = String.format(
                getStringRes(R.string.error_info_delivery),
                branchId,
                districtId
            )
            it.appController.resetAllSettings()

            showMessage(message) { context -> MainActivity.restart(context) }
        }
    }

    private fun showFoodNotStockError(error: FoodNotStockException) {
        MainActivity.instance?.also {
            it.appController.clearDefaultCache()
            // Arguments go in the order food name, available, requested, and must match the
            // placeholder order in error_stock_food.
            val message = String.format(
                getStringRes(R.string.error_stock_food),
                error.foodName,
                error.available,
                error.requested)
            showMessage(message) { router.exit() }
        }
    }

    private fun showUnknownError(error: UnknownException) {
        showMessage(
            String.format(getStringRes(R.string.error_unknown), error.message)
        ) { router.exit() }
    }

    /**
     * Показывает диалог о блокировке устройства.
     *
     * @param code - код блокировки
     * @param phone - если код известен и телефон не пустой, показывается кнопка звонка
     */
    private fun showDeviceBlockedError(code: String?, phone: String?) {
        // Without a live activity there is nothing to attach the dialog to, so the method returns
        // early.
        val activity = MainActivity.instance ?: return

        // A missing or non-numeric code becomes -1, which is also printed in the message. For
        // example, "12" gives 12 and "abc" gives -1.
        val reason = code?.toIntOrNull() ?: -1
        val message = String.format(getStringRes(R.string.error_user_blocked), reason)

        // Only a Close button is offered unless the code parsed to a number and a non-empty phone
        // was given.
        if (reason == -1 || phone.isNullOrEmpty()) {
            DialogUtils.showDialog(activity, message) {
                DialogButtons.addCustomButtonRes(
                    this, R.string.general_close
                ) {
                    onClose(activity)
                }
            }

        } else {
            DialogUtils.showMessage(activity, message, isCancelable()) {
                // isNeedCloseOnClick = false keeps the blocked dialog open after the dialer
                // starts, so Close stays reachable.
                DialogButtons.addCustomButtonRes(
                    this, R.string.general_call, isNeedCloseOnClick = false
                ) {
                    try {
                        // ACTION_VIEW with a tel: URI opens a dialer with the number filled in
                        // rather than placing the call.
                        val intent = Intent(Intent.ACTION_VIEW)
                        intent.data = Uri.parse("tel:$phone")
                        activity.startActivity(intent)

                    } catch (e: ActivityNotFoundException) {
                        // When no app can handle tel: URIs, an error with only a cancel button is
                        // shown and the exception is logged.
                        DialogUtils.showErrorRes(
                            activity, R.string.error_not_call_applications,
                            onShowCustomButtons = { DialogButtons.addCancelButton(this, onClick = {}) }
                        )
                        CrashlyticsManager.logThrowable(e)
                    }
                }
                DialogButtons.addCustomButtonRes(
                    this, R.string.general_close
                ) {
                    onClose(activity)
                }
            }
        }
    }

    private fun showMessage(message: String?, onAck: ((Context) -> Unit)?) {
        // A null or empty message is dropped silently, so a server or interval error without text
        // shows nothing.
        if (message.isNullOrEmpty()) return
        MainActivity.instance?.also {
            DialogUtils.showMessage(it, message, isCancelable(), ActivityDialogAction(onAck, it))
        }
    }

    private fun showMessageRes(@StringRes messageRes: Int, onAck: ((Context) -> Unit)?) {
        MainActivity.instance?.also {
            // Unlike showMessage, this checks that the activity is neither destroyed nor finishing
            // before showing a dialog.
            if (!it.isDestroyed && !it.isFinishing) {
                DialogUtils.showMessageRes(it, messageRes, isCancelable(), ActivityDialogCancel(onAck, it))
            }
        }
    }

    private fun showApiNotSupportedError() {
        MainActivity.instance?.also {
            RateAppDialog(it, R.string.error_not_support_api, true)
                .showDialog()
        }
    }

    /**
     * Показывает пользователю сообщение в зависимости от типа ошибки.
     *
     * @param error ошибка для обработки
     */
    fun handleError(error: Throwable) {

        val isDebug = (error is DebugErrorException)

        // ошибки разработки здесь не обрабатываются
        if (isDebug) return

        // Logging happens before dispatch, so exception types with no branch below are still
        // recorded, just not shown.
        CrashlyticsManager.logThrowable(error)

        // Branches are tested top to bottom and the first match wins. An exception matching no
        // branch produces no dialog.
        when {
            error is DeviceBlockedException -> { showDeviceBlockedError(error.reason, error.phone) }

            error is ChainNotWorkException -> { showMessageRes(
                R.string.error_firm_off
            ) {
                // The reset runs inside the callback, so settings are cleared only after the user
                // acknowledges and just before the restart.
                MainActivity.instance?.appController?.resetAllSettings()
                MainActivity.restart(it)
            } }

            isDebug -> { showDebugError(error as DebugErrorException) }

            error is DeprecatedApiException -> { showApiNotSupportedError() }

            error is FindItemException -> { showFindItemError(error) }

            error is FindLocationException -> { showMessageRes(
                R.string.error_find_district_branch
            ) { MainActivity.restart(it) } }

            error is ClientNoFoundException -> { showMessageRes(
                R.string.error_find_client
            ) { router.exit() } }
            // Reset and restart happen inside showInfoDeliveryError, and the reset runs before the
            // dialog appears.
            error is InfoDeliveryException  -> showInfoDeliveryError()

            error is CartNotArrayException  -> { showMessageRes(
                R.string.error_cart_not_array
            ) { basket.clear() } }

            error is WorkTimeException      -> { showMessageRes(
                R.string.error_work_time
            ) { router.exit() } }

            error is LimitConnectionsException -> { showMessageRes(
                R.string.error_limit_connections
            ) { router.exit() } }

            error is LimitIntervalException -> {
                // The exception's own text is shown with no acknowledgement action.
                showMessage(error.message, null)
            }

            error is UnknownException ->
                showUnknownError(error)

            error is FindOrderInLastDaysException -> { showMessageRes(
                R.string.error_find_order_in_last_days, null
            ) }

            error is FoodNotStockException -> { showFoodNotStockError(error) }

            error is EmptyFoodException -> { showMessageRes(
                R.string.error_empty_foods
            ) { router.exit() } }

            error is IncorrectPhoneException -> { showMessageRes(
                R.string.error_incorrect_phone, null
            ) }

            error is WrongCaptchaException -> { showMessageRes(
                R.string.general_error_captcha, null
            ) }

            // ошибка по сессии клиента и для неё очищается токен
            error is SessionNotFountException -> { clearSession() }

            error is ServerException -> { showMessage(error.message, null) }

            // нет ни одного самовывоза и доставки
            error is PickupsNotWorkException ||
            error is DistrictsNotWorkException -> {
                // The message is shown and the activity is notified right away, without waiting
                // for the acknowledgement that triggers router.exit.
                showMessage(error.message) { router.exit() }
                MainActivity.instance?.onDeliveryUnavailable()
            }
        }
    }

    /**
     * Every dialog built in this class receives false here, so each is requested as non-cancelable
     * and the user has to press one of its buttons.
     */
    private fun isCancelable(): Boolean = false
}
