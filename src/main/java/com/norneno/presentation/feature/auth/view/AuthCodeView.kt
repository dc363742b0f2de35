package com.norneno.presentation.feature.auth.view

import android.content.Context
import android.text.InputType
import android.util.AttributeSet
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.norneno.data.dto.FieldError
import com.norneno.data.dto.auth.AuthDto
import com.norneno.presentation.base.view.LoadingView
import com.norneno.presentation.base.view.PrimaryButtonView
import com.norneno.presentation.base.view.ProgressView

/**
 * The code step of the sign-in (layout activity_auth_code): the code, and in the sign-up state the name,
 * birthday and referral code too; the button sends them with the phone and captcha of the first step.
 */
class AuthCodeView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs), LoadingView {

    private var auth = AuthDto()
    private val errorView = TextView(context)
    private val nameInput = EditText(context)
    private val birthdayInput = EditText(context).apply { inputType = InputType.TYPE_CLASS_DATETIME }
    private val referralInput = EditText(context)
    private val codeInput = EditText(context).apply { inputType = InputType.TYPE_CLASS_NUMBER }
    private val signUpFields = listOf(nameInput, birthdayInput, referralInput)
    private val submitButton = PrimaryButtonView(context).apply { setText(android.R.string.ok) }
    private val progress = ProgressView(context).apply { visibility = View.GONE }
    private var onSubmit: ((AuthDto) -> Unit)? = null

    var authType: AuthType? = null
        private set

    init {
        orientation = VERTICAL
        listOf(errorView, nameInput, birthdayInput, referralInput, codeInput, submitButton, progress).forEach { addView(it) }
        submitButton.setOnClickListener {
            val signUp = nameInput.visibility == View.VISIBLE
            onSubmit?.invoke(auth.copy(
                code = codeInput.text.toString().ifEmpty { null },
                name = if (signUp) nameInput.text.toString() else auth.name,
                birthday = if (signUp) birthdayInput.text.toString().ifEmpty { null } else auth.birthday,
                referralCode = if (signUp) referralInput.text.toString().ifEmpty { null } else auth.referralCode,
                type = authType ?: auth.type,
            ))
        }
    }

    fun bindAuth(auth: AuthDto) {
        this.auth = auth
        nameInput.setText(auth.name)
        birthdayInput.setText(auth.birthday)
        referralInput.setText(auth.referralCode)
    }

    fun bindAuthType(type: AuthType) {
        authType = type
    }

    fun setState(state: AuthState) {
        signUpFields.forEach { it.visibility = if (state == AuthState.SIGN_UP) View.VISIBLE else View.GONE }
    }

    fun showFieldError(error: FieldError?) {
        errorView.text = error?.messages?.values?.joinToString("\n")
    }

    fun onPinState() {
        codeInput.setText("")
        codeInput.requestFocus()
    }

    fun setOnSubmitListener(listener: (AuthDto) -> Unit) {
        onSubmit = listener
    }

    /** The captcha could not be set up: the one collected before is dropped. */
    fun onCaptchaInitError() {
        auth = auth.copy(captcha = null)
    }

    override fun showProgress() {
        progress.visibility = View.VISIBLE
    }

    override fun hideProgress() {
        progress.visibility = View.GONE
    }
}
