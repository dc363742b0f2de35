package com.norneno.presentation.feature.webpayment.view

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.util.AttributeSet
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import com.norneno.data.dto.payment.D3S
import com.norneno.data.dto.payment.UrlBack
import java.net.URISyntaxException

/**
 * The payment page. Leaving for a success or failure address ends the payment; a link of another scheme asks
 * to open another app.
 */
@SuppressLint("SetJavaScriptEnabled")
class NorneNoWebView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : WebView(context, attrs) {

    interface Listener {
        fun onLoadStarted()
        fun onProgressChanged(progress: Int)
        fun onExternalAppRequested(intent: Intent)
        fun onPaymentSuccess()
        fun onPaymentFailure()
    }

    private var listener: Listener? = null
    private var successUrl: String? = null
    private var failUrl: String? = null

    init {
        settings.javaScriptEnabled = true
        webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView, newProgress: Int) {
                listener?.onProgressChanged(newProgress)
            }
        }
        webViewClient = object : WebViewClient() {
            override fun onPageStarted(view: WebView, url: String?, favicon: Bitmap?) {
                if (!handle(url)) listener?.onLoadStarted()
            }

            override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest) = handle(request.url.toString())
        }
    }

    fun setListener(listener: Listener?) {
        this.listener = listener
    }

    fun loadCardPayment(url: String, urlBack: UrlBack, listener: Listener) {
        this.listener = listener
        successUrl = urlBack.success
        failUrl = urlBack.fail
        loadUrl(url)
    }

    fun loadGooglePayPayment(d3s: D3S, listener: Listener) {
        this.listener = listener
        successUrl = d3s.termUrl
        failUrl = null
        val form = "PaReq=${Uri.encode(d3s.paReq ?: "")}&MD=${Uri.encode(d3s.md ?: "")}&TermUrl=${Uri.encode(d3s.termUrl ?: "")}"
        postUrl(d3s.url ?: return, form.toByteArray())
    }

    /** Whether [url] ends the payment or leaves for another app; the listener is told which. */
    private fun handle(url: String?): Boolean {
        if (url == null) return false
        when {
            !successUrl.isNullOrEmpty() && url.startsWith(successUrl!!) -> listener?.onPaymentSuccess()
            !failUrl.isNullOrEmpty() && url.startsWith(failUrl!!) -> listener?.onPaymentFailure()
            !url.startsWith("http") -> listener?.onExternalAppRequested(
                try {
                    Intent.parseUri(url, Intent.URI_INTENT_SCHEME).apply { addCategory(Intent.CATEGORY_BROWSABLE); component = null; selector = null }
                } catch (e: URISyntaxException) {
                    return true
                }
            )
            else -> return false
        }
        return true
    }
}
