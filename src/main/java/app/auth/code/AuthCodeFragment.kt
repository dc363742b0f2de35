/*
 * Runs the code-confirmation step of sign-in or sign-up. newInstance packs the auth data, state,
 * type and captcha flag into arguments. onViewCreated reads them back, leaves the screen when
 * confirmation is impossible, and configures the AuthCodeView. Each submit becomes a
 * SignInCommand. Its observer switches the view to PIN entry when a code is pending, or completes
 * authorization and navigates on success. Failures are shown as dialogs or cause an exit.
 */
package app.auth.code

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.analytics.events.UserEvents
import app.base.screen.BaseFragment
import app.core.utils.router
import app.data.mapping.getStringRes
import app.data.mapping.showResDialog
import app.data.mapping.showTextDialog
import com.norneno.data.dto.FieldError
import com.norneno.data.dto.auth.AuthDto
import com.norneno.data.ws.response.AuthResponse
import com.norneno.domain.bonuscalc.AuthRequestMapper
import com.norneno.domain.bonuscalc.OfferRepository
import com.norneno.domain.branch.BranchDataHolder
import com.norneno.domain.command.SignInCommand
import com.norneno.domain.di.AppComponent
import com.norneno.domain.exception.InitCaptchaException
import com.norneno.domain.exception.NoInternetException
import com.norneno.domain.exception.WrongSmsCodeException
import com.norneno.domain.observer.ErrorLoggingObserver
import com.norneno.presentation.base.navigation.NavigationScreens
import com.norneno.presentation.feature.auth.view.AuthCodeView
import com.norneno.presentation.feature.auth.view.AuthState
import com.norneno.presentation.feature.auth.view.AuthType
import com.google.gson.JsonObject
import ru.NorneNo.MskNakrytPolyanu.R

class AuthCodeFragment : BaseFragment() {

    private var codeView: AuthCodeView? = null

    companion object {
        /**
         * These keys are shared by newInstance, onViewCreated and the success handler, so a key
         * renamed on one side is no longer found on the others.
         */
        private const val KEY_AUTH = "KEY_AUTH"
        private const val KEY_FIELD_ERROR = "KEY_FIELD_ERROR"
        private const val KEY_STATE = "KEY_STATE"
        private const val KEY_TYPE = "KEY_TYPE"
        private const val KEY_IS_CAPTCHA_ENABLED = "KEY_IS_CAPTCHA_ENABLED"

        /**
         * The screen reads its setup only from these arguments. A null fieldError is stored as is
         * and later passed to the view unchanged.
         */
        fun newInstance(
            authDto: AuthDto,
            fieldError: FieldError?,
            state: AuthState,
            type: AuthType,
            isCaptchaEnabled: Boolean
        ) = AuthCodeFragment().apply {
            arguments = Bundle().apply {
                putParcelable(KEY_AUTH, authDto)
                putParcelable(KEY_FIELD_ERROR, fieldError)
                putSerializable(KEY_STATE, state)
                putSerializable(KEY_TYPE, type)
                putBoolean(KEY_IS_CAPTCHA_ENABLED, isCaptchaEnabled)
            }
        }
    }

    override fun injectDependencies(appComponent: AppComponent) {
        appComponent.inject(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.activity_auth_code, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val auth = arguments?.getParcelable<AuthDto>(KEY_AUTH)
        val state = arguments?.getSerializable(KEY_STATE) as AuthState?
        val type = arguments?.getSerializable(KEY_TYPE) as? AuthType ?: AuthType.CALL
        // The default of true applies only when arguments is null. A Bundle without the key makes
        // getBoolean return false.
        val isCaptchaEnabled = arguments?.getBoolean(KEY_IS_CAPTCHA_ENABLED) ?: true

        // Without a phone, a state or a required captcha there is nothing to confirm: leave the screen
        if (auth?.phone.isNullOrEmpty() || state == null || isCaptchaEnabled && auth?.captcha.isNullOrEmpty()) {
            router.exit()
            return
        }

        // If the root view is not an AuthCodeView, codeView stays null. No view setup or submit
        // listener is installed in that case.
        codeView = view as? AuthCodeView
        codeView?.apply {
            auth?.let { bindAuth(it) }
            bindAuthType(type)
            setState(state)
            showFieldError(arguments?.getParcelable(KEY_FIELD_ERROR))
            // PIN state means a code was already sent, so the view opens directly in code entry.
            if (state == AuthState.PIN) {
                onPinState()
            }
            // Every submission is mapped to JSON and sent as a separate sign-in request.
            setOnSubmitListener { handleAuthJson(AuthRequestMapper.toJson(it)) }
        }
    }

    private fun handleError(throwable: Throwable) {
        // Errors of any other type get no UI reaction here.
        when {
            throwable is NoInternetException -> {
                showResDialog(R.string.error_loading, updateDialog = NoInternetDialog)
            }
            throwable is InitCaptchaException -> {
                codeView?.onCaptchaInitError()
                // The view is notified first, then the screen closes, because confirmation cannot
                // continue without a captcha.
                router.exit()
            }
            throwable is WrongSmsCodeException -> {
                // Without a view the type falls back to CALL, so the call-code message is shown.
                val authType = codeView?.authType ?: AuthType.CALL
                // CALL and NEXT_SMS share the call-code wording. Every other type gets the SMS
                // wording.
                val errorText = if (authType == AuthType.CALL || authType == AuthType.NEXT_SMS) {
                    R.string.auth_call_code_error
                } else {
                    R.string.auth_sms_code_error
                }
                showTextDialog(
                    errorText.getStringRes(),
                    updateDialog = WrongCodeDialog
                )
            }
        }
    }

    private fun handleAuthJson(json: JsonObject) {
        val command = SignInCommand(json)

        val observer = ErrorLoggingObserver<AuthResponse>().apply {
            // The view serves as the loader, so it reflects progress while the request runs.
            setLoader(codeView)
            setErrorAction { handleError(it) }
            setSuccessAction { result ->
                val auth = result.auth
                // When an SMS was sent or a call is awaited, the view moves to PIN entry so the
                // user can type the received code.
                if (auth?.isSmsSend == true || auth?.isCallWaiting == true) {
                    codeView?.setState(AuthState.PIN)
                }
                if (auth?.isSuccess == true) {
                    // This reads the state the screen was opened with, not the view's current
                    // state, so only screens opened as SIGN_UP record a registration.
                    if (arguments?.getSerializable(KEY_STATE) == AuthState.SIGN_UP) {
                        UserEvents.trackRegistered()
                    }
                    // After the activity is notified, offer data is reset and the cache is
                    // cleared, keeping settings and branch data, before navigating on.
                    mainActivity?.onAuthorized()
                    BranchDataHolder.clearOfferParameters()
                    OfferRepository.reset()
                    norneNoController.clearCache(keepSettings = true, clearBranchData = false)
                    router.navigateTo(NavigationScreens.afterAuthScreen())
                }
            }
        }
        // This starts the request; the observer above handles progress, success and failure.
        norneNoController.executeBase<AuthResponse>(command, observer)
    }
}
