/*
 * Hosts a web view that runs either a card payment page or a Google Pay flow built from a D3S
 * object, and reports the outcome to the calling screen. A companion factory stores the inputs in
 * the arguments bundle. onViewCreated reads them back to choose the payment kind, exits at once
 * when neither input set is complete, and hands the web view a PaymentListener. That listener
 * drives the progress bar, asks before opening another app, and on success or failure sends a
 * Result under RESULT_PAYMENT and exits.
 */
package app.payment.webpayment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.base.screen.BaseFragment
import app.core.utils.router
import app.data.mapping.setVisible
import app.data.mapping.show
import app.data.mapping.showDialog
import app.leftmenu.BackHandler
import app.prefs.LocationPrefs
import app.ui.dialog.addCancelButton
import app.ui.dialog.addCustomButtonRes
import com.norneno.data.dto.payment.D3S
import com.norneno.data.dto.payment.UrlBack
import com.norneno.domain.di.AppComponent
import com.norneno.presentation.base.navigation.FragmentNavigator
import com.norneno.presentation.base.view.PrimaryProgressBarView
import com.norneno.presentation.base.view.toolbar.FSToolbar
import com.norneno.presentation.feature.webpayment.view.NorneNoWebView
import com.norneno.presentation.utils.trackScreen
import ru.NorneNo.MskNakrytPolyanu.R

class WebPaymentFragment : BaseFragment(), BackHandler {

    /**
     * The listener last handed to the web view. It is cleared together with the view, so nothing
     * holds it after onDestroyView.
     */
    private var webListener: PaymentListener? = null

    private var toolbar: FSToolbar? = null
    private var webView: NorneNoWebView? = null
    private var progressBar: PrimaryProgressBarView? = null

    override fun injectDependencies(appComponent: AppComponent) {
        appComponent.inject(this)
    }

    /**
     * Lets the web view's own history take a back press. It returns true after stepping back one
     * page, and false when there is no web view or it is on its first page, so the back press goes
     * to the caller.
     */
    override fun canGoBack(): Boolean {
        // Copied into a local so the smart cast from the null check still holds at goBack, since
        // the property is mutable.
        val webView = webView
        if (webView?.canGoBack() == true) {
            webView.goBack()
            return true
        }
        return false
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_web_payment, container, false)

        toolbar = view.findViewById(R.id.webPaymentToolbar)
        webView = view.findViewById(R.id.webPaymentD3sView)
        progressBar = view.findViewById(R.id.webPaymentProgressBar)

        return view
    }

    /**
     * Detaches the listener before the view is destroyed. PaymentListener is an inner class that
     * holds the fragment, so later web callbacks would otherwise reach a fragment with no view.
     */
    override fun onDestroyView() {
        webListener = null
        webView?.setListener(null)

        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Null means the arguments hold neither a complete card set nor a D3S object, so the
        // screen closes without loading anything.
        val paymentMethod = resolvePaymentMethod()
        if (paymentMethod == null) {
            router.exit()
            return
        }

        trackScreen(this)

        toolbar?.setNavigationClickListener { router.exit() }

        when (paymentMethod) {
            PaymentMethod.CARD -> openCardPayment()
            PaymentMethod.GOOGLE_PAY -> openGooglePayPayment()
        }
    }

    private fun resolvePaymentMethod(): PaymentMethod? {
        val args = arguments ?: return null
        // Card is checked first, so a bundle holding a URL, a url-back value and a D3S is treated
        // as a card payment. A URL without a url-back value falls through to the Google Pay check.
        return when {
            args.getString(EXTRA_URL) != null && args.getSerializable(EXTRA_URL_BACK) != null -> PaymentMethod.CARD
            args.getParcelable<D3S>(EXTRA_3DS_GP) != null -> PaymentMethod.GOOGLE_PAY
            else -> null
        }
    }

    private fun openCardPayment() {
        val args = arguments ?: return
        val url = args.getString(EXTRA_URL) ?: return
        // The bundle value is cast to UrlBack. If it is some other Serializable, the method
        // returns and no page loads.
        val urlBackObject = args.getSerializable(EXTRA_URL_BACK) as? UrlBack ?: return
        val listener = PaymentListener()
            .also { webListener = it }
        webView?.loadCardPayment(url, urlBackObject, listener)
    }

    private fun openGooglePayPayment() {
        val args = arguments ?: return
        val requestData = args.getParcelable<D3S>(EXTRA_3DS_GP) ?: return
        val listener = PaymentListener()
            .also { webListener = it }
        webView?.loadGooglePayPayment(requestData, listener)
    }

    private inner class PaymentListener : NorneNoWebView.Listener {

        override fun onLoadStarted() {
            progressBar?.show()
        }

        override fun onProgressChanged(progress: Int) {
            // The bar is visible only during a load. For example, 45 shows it, while 0 and 100
            // hide it.
            progressBar?.setVisible(progress in 1..99)
        }

        override fun onExternalAppRequested(intent: Intent) {
            // Leaving for another app needs the user's consent. Cancelling just closes the dialog,
            // and the web view stays on its page.
            this@WebPaymentFragment.showDialog(R.string.payment_open_another_app) {
                addCustomButtonRes(R.string.about_social_open) {
                    startActivity(intent)
                }
                addCancelButton {}
            }
        }

        override fun onPaymentSuccess() {
            // For Google Pay instances no order id was stored, so orderId arrives as null.
            FragmentNavigator.sendResult(
                this@WebPaymentFragment,
                RESULT_PAYMENT,
                Result(true, arguments?.getString(EXTRA_ORDER_ID))
            )

            router.exit()
            // Takes the same detaching step as onDestroyView, once the result has been sent.
            webView?.setListener(null)
        }

        override fun onPaymentFailure() {
            FragmentNavigator.sendResult(
                this@WebPaymentFragment,
                RESULT_PAYMENT,
                Result(false, arguments?.getString(EXTRA_ORDER_ID))
            )

            router.exit()
            webView?.setListener(null)
        }
    }

    private enum class PaymentMethod {
        GOOGLE_PAY,
        CARD,
    }

    /**
     * The payload sent under RESULT_PAYMENT. success tells the two outcomes apart, and orderId may
     * be null.
     */
    data class Result(
        val success: Boolean,
        val orderId: String?,
    )

    companion object {

        const val RESULT_PAYMENT = "RESULT_PAYMENT"

        private const val EXTRA_ORDER_ID = "EXTRA_ORDER_ID"
        private const val EXTRA_URL = "EXTRA_URL"
        private const val EXTRA_URL_BACK = "EXTRA_URL_BACK"
        private const val EXTRA_3DS_GP = "EXTRA_3DS_GP"

        fun newCardInstance(orderId: String, urlBack: UrlBack): WebPaymentFragment {
            // The URL is the API base followed by the path. For example, order id 42 gives the
            // base plus "payments/?order_id=42".
            val url = "${LocationPrefs.apiUrl}payments/?order_id=${orderId}"
            return WebPaymentFragment().apply {
                arguments = Bundle().apply {
                    putString(EXTRA_ORDER_ID, orderId)
                    putString(EXTRA_URL, url)
                    putSerializable(EXTRA_URL_BACK, urlBack)
                }
            }
        }

        /**
         * Stores only the D3S object, with no order id.
         */
        fun newGooglePayInstance(data: D3S): WebPaymentFragment {
            return WebPaymentFragment().apply {
                arguments = Bundle().apply {
                    putParcelable(EXTRA_3DS_GP, data)
                }
            }
        }
    }
}
