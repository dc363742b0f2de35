package com.norneno.presentation.feature.auth.view

import android.content.Context
import android.text.InputType
import android.util.AttributeSet
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import app.prefs.LocationPrefs
import com.norneno.data.dto.auth.AuthDto
import com.norneno.presentation.base.view.LoadingView
import com.norneno.presentation.utils.mask.MaskWatcher
import ru.NorneNo.MskNakrytPolyanu.R

/** The sign-in screen (layout fragment_login): the phone, a captcha when the server asks for one, a referral code, and a button. */
class LoginViewImpl @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs), LoadingView {

    private val phoneInput = EditText(context).apply { inputType = InputType.TYPE_CLASS_PHONE }
    private val captchaInput = EditText(context).apply { visibility = View.GONE }
    private val referralInput = EditText(context)
    private var onSubmit: ((AuthDto) -> Unit)? = null

    val isCaptchaVisible: Boolean get() = captchaInput.visibility == View.VISIBLE

    override fun onFinishInflate() {
        super.onFinishInflate()
        findViewById<FrameLayout>(R.id.loginFields).addView(LinearLayout(context).apply {
            orientation = VERTICAL
            addView(phoneInput)
            addView(captchaInput)
            addView(referralInput)
        })
        LocationPrefs.getPhoneMask()?.let { mask ->
            val watcher = MaskWatcher(mask, phoneInput)
            phoneInput.addTextChangedListener(watcher)
        }
        findViewById<View>(R.id.loginButton).setOnClickListener {
            onSubmit?.invoke(AuthDto(phone = phoneInput.text.toString(), captcha = captchaInput.text.toString().takeIf { isCaptchaVisible },
                referralCode = referralInput.text.toString().ifEmpty { null }))
        }
    }

    fun setOnSubmit(listener: (AuthDto) -> Unit) {
        onSubmit = listener
    }

    fun showCaptcha() {
        captchaInput.visibility = View.VISIBLE
        captchaInput.requestFocus()
    }

    fun resetCaptcha() = captchaInput.setText("")

    fun clearState() {
        resetCaptcha()
        captchaInput.visibility = View.GONE
    }

    override fun showProgress() {
        findViewById<View>(R.id.loginProgressView).visibility = View.VISIBLE
    }

    override fun hideProgress() {
        findViewById<View>(R.id.loginProgressView).visibility = View.GONE
    }
}
