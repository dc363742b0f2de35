/*
 * Hosts the bonus screen. Its bonusView requests data through two listener callbacks, and this
 * fragment turns those into ClientBonusesRequest commands. ErrorLoggingObserver callbacks send
 * results and errors back to bonusView. Listeners are registered in onViewCreated, which runs
 * before onStart can start the first load.
 */
package app.feature.bonus.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.base.screen.BaseFragment
import app.binding.BonusesBinding
import app.data.mapping.showDialog
import app.ui.dialog.addOkButton
import com.norneno.data.ws.response.ClientBonusesResponse
import com.norneno.domain.command.ClientBonusesRequest
import com.norneno.domain.di.AppComponent
import com.norneno.domain.exception.NoInternetException
import com.norneno.domain.observer.ErrorLoggingObserver
import ru.NorneNo.MskNakrytPolyanu.R

class BonusFragment : BaseFragment() {
    /**
     * Nullable so onDestroy can release the binding. Every use goes through !!, which throws if it
     * runs before onCreateView or after onDestroy.
     */
    private var binding: BonusesBinding? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = BonusesBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun injectDependencies(appComponent: AppComponent) {
        appComponent.inject(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding!!.bonusView.setOnLoadBonusesListener { limit, showProgress, loadCache, clearCache ->
            loadBonuses(limit, showProgress, loadCache, clearCache)
        }

        binding!!.bonusView.setOnLoadBonusesByIdListener { limit, id ->
            loadBonusesById(limit, id)
        }
    }

    override fun onStart() {
        super.onStart()
        if (binding!!.bonusView.isNeedLoad) {
            binding!!.bonusView.loadBonuses(true)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        binding = null
    }

    private fun loadBonuses(limit: Int, showProgress: Boolean, loadCache: Boolean, clearCache: Boolean) {
        val command = ClientBonusesRequest(limit, null)
        val observer = ErrorLoggingObserver<ClientBonusesResponse>().apply {
            // The loader is attached only when showProgress is true, so loads without it show no
            // progress.
            if (showProgress) setLoader(binding!!.bonusView)
            // clearCache becomes force-update, and cache-first is always on. loadCache goes to
            // executeBase, not to the observer.
            setForceUpdate(clearCache)
            setCacheFirst(true)
            setErrorAction { throwable -> handleError(throwable) }
            setSuccessAction { clientBonusesResponse -> binding!!.bonusView.onLoadBonuses(clientBonusesResponse) }
        }
        norneNoController.executeBase(command, observer, loadCache)
    }

    private fun loadBonusesById(limit: Int, id: String) {
        val command = ClientBonusesRequest(limit, id)
        val observer = ErrorLoggingObserver<ClientBonusesResponse>().apply {
            setCacheFirst(true)
            setSuccessAction { clientBonusesResponse ->
                binding!!.bonusView.onLoadBonusesById(clientBonusesResponse)
            }
        }
        // No error action or loader is set here, so failures of this request never reach
        // handleError or bonusView.onError.
        norneNoController.execute(command, observer)
    }

    private fun handleError(throwable: Throwable?) {
        // Only a NoInternetException shows the error dialog, which has a no-op OK button. Other
        // errors show no dialog.
        if (throwable is NoInternetException) {
            showDialog(R.string.error_loading_bonuses) {
                addOkButton { /* no-op */ }
            }
        }
        // Runs for every error, so bonusView is told of each failure whether or not a dialog
        // appeared.
        binding!!.bonusView.onError()
    }

    companion object {
        fun newInstance(): BonusFragment = BonusFragment()
    }
}
