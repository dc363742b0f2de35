/*
 * Sign-in screen that takes the AuthDto submitted by the login view, sends it as a SignInCommand
 * through norneNoController and routes on the outcome. A success either opens the auth screen in
 * PIN state, with CALL or SMS type, or navigates back. Errors become messages, captcha prompts, a
 * move to the sign-up state carrying field errors, or a single session retry. The binding exists
 * from onCreateView until onDestroy, and every view access goes through getBinding.
 */
package app.auth.code

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.base.screen.ToolbarFragment
import app.binding.LoginBinding
import app.core.utils.router
import app.data.mapping.getStringRes
import app.data.mapping.showMessage
import app.data.mapping.showMessageRes
import app.prefs.UserSession
import app.ui.dialog.addCancelButton
import com.norneno.data.dto.FieldError
import com.norneno.data.dto.auth.AuthDto
import com.norneno.data.ws.response.AuthResponse
import com.norneno.domain.bonuscalc.AuthRequestMapper
import com.norneno.domain.command.SignInCommand
import com.norneno.domain.controller.executeDefaults
import com.norneno.domain.di.AppComponent
import com.norneno.domain.exception.ClientFieldsException
import com.norneno.domain.exception.DeviceBlockedException
import com.norneno.domain.exception.InitCaptchaException
import com.norneno.domain.exception.LimitIntervalException
import com.norneno.domain.exception.NoInternetException
import com.norneno.domain.exception.ReferralCodeHaveOrdersException
import com.norneno.domain.exception.ReferralCodeNotFountException
import com.norneno.domain.exception.ReferralCodeRegistrationException
import com.norneno.domain.exception.SessionException
import com.norneno.domain.exception.WrongCaptchaException
import com.norneno.domain.observer.CallbackObserver
import com.norneno.presentation.base.navigation.NavigationScreens
import com.norneno.presentation.feature.auth.view.AuthState
import com.norneno.presentation.feature.auth.view.AuthType
import com.norneno.presentation.utils.trackScreen
import ru.NorneNo.MskNakrytPolyanu.R

class AuthFragment : ToolbarFragment() {


    companion object {

        fun newInstance() = AuthFragment()

    }

    // Set once a session error has triggered a retry, so it is retried only once
    private var sessionRetried: Boolean = false

    private var binding: LoginBinding? = null

    /**
     * Uses !! on binding, so it throws NullPointerException if called before onCreateView or after
     * onDestroy.
     */
    private fun getBinding() = binding!!

    override fun injectDependencies(appComponent: AppComponent) {
        appComponent.inject(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = LoginBinding.inflate(inflater, container, false)
        return getBinding().root
    }

    override fun onDestroy() {
        super.onDestroy()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        trackScreen()
        configureToolbar(getBinding().loginToolbar)
        // Each submit starts a new request with the AuthDto the login view produced.
        getBinding().loginView.setOnSubmit { sendAuth(it) }
    }

    private fun handleAuthError(auth: AuthDto, throwable: Throwable) {
        // Used as a statement with no else branch, so any throwable not listed here produces no
        // feedback. A SessionException after the one retry also produces none.
        when (throwable) {
            is DeviceBlockedException ->
                showMessage(
                    String.format(
                        getStringRes(R.string.error_user_blocked),
                        throwable.reason
                    )
                ) { addCancelButton {} }
            is NoInternetException ->
                showMessageRes(R.string.error_loading) { addCancelButton {} }
            is ClientFieldsException ->
                navigateToAuthState(
                    auth,
                    throwable.fieldError,
                    AuthState.SIGN_UP,
                    AuthType.CALL
                )
            is InitCaptchaException,
            is WrongCaptchaException ->
                if (getBinding().loginView.isCaptchaVisible) {
                    // The captcha was already shown, so the answer was rejected. Reset it and tell
                    // the user. On the first captcha error the branch below only reveals it, so
                    // the user can solve it and submit again.
                    getBinding().loginView.resetCaptcha()
                    showMessageRes(R.string.general_error_captcha) { addCancelButton {} }
                } else {
                    getBinding().loginView.showCaptcha()
                }
            is SessionException -> if (!sessionRetried) {
                // The flag is set before retrying, so a SessionException from the retried request
                // stops here. It is never reset, so this retry happens at most once for the
                // fragment's lifetime.
                sessionRetried = true
                retrySession(auth)
            }
            is ReferralCodeNotFountException ->
                showMessageRes(R.string.auth_error_referral_code) { addCancelButton {} }
            is ReferralCodeHaveOrdersException ->
                showMessageRes(
                    R.string.auth_error_referral_code_registration
                ) { addCancelButton {} }
            is ReferralCodeRegistrationException ->
                showMessageRes(
                    R.string.auth_error_referral_code_already_use_registration
                ) { addCancelButton {} }
            is LimitIntervalException ->
                showMessage(
                    throwable.message
                ) { addCancelButton {} }
        }
    }

    private fun sendAuth(dto: AuthDto) {
        val command = SignInCommand(AuthRequestMapper.buildAuthRequest(dto))
        val observer = CallbackObserver<AuthResponse>()
        observer.setLoader(getBinding().loginView)
        // The original dto is captured so a retry or a move to sign-up reuses the same input.
        observer.setErrorAction { handleAuthError(dto, it) }
        observer.setSuccessAction { response ->
            if (response.auth?.isSmsSend == true || response.auth?.isCallWaiting == true) {
                val type = if (response.auth?.isCallWaiting == true) AuthType.CALL else AuthType.SMS
                navigateToAuthState(dto, null, AuthState.PIN, type)
            } else {
                router.navigateBack()
            }
        }
        norneNoController.executeDefaults(command, observer)
    }

    // Drops the stored token and sends the request again
    private fun retrySession(auth: AuthDto) {
        // Called only from the SessionException branch. Going back through sendAuth builds a fresh
        // observer, so any error from the resend reaches handleAuthError again.
        UserSession.saveToken(null)
        sendAuth(auth)

    }

    private fun navigateToAuthState(
        auth: AuthDto,
        fieldError: FieldError?,
        state: AuthState,
        type: AuthType
    ) {

        // Read before clearState below, so the next screen learns whether the captcha was showing
        // when the request was made.
        val captchaVisible = getBinding().loginView.isCaptchaVisible

        router.navigate(
            NavigationScreens.authScreen(auth, fieldError, state, type, captchaVisible),
            false
        )
        // Runs after navigation has been requested, so the login view's cleared state does not
        // affect the captured captcha flag.
        getBinding().loginView.clearState()
    }

}
