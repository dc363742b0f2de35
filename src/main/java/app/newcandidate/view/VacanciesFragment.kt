/*
 * Toolbar fragment that lists vacancies from an injected VacancyDataSource in a staggered grid
 * with swipe-to-refresh. onViewCreated wires the adapter, layout manager, item clicks and refresh
 * listener, then starts the first load. loadVacancies hands the repository an observer whose
 * loader is this fragment, a LoadingView. Both progress methods check the swipe layout's
 * refreshing flag: a swipe refresh only stops its own spinner, while other loads swap the list for
 * the progress view. The binding exists from onCreateView until onDestroy, and the repository is
 * reset whenever the view is destroyed.
 */
package app.newcandidate.view

import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.base.screen.ToolbarFragment
import app.binding.VacanciesBinding
import app.data.mapping.AppSettingsOpener
import app.data.mapping.ViewUtils
import app.core.utils.router
import app.data.mapping.showDialog
import app.ui.dialog.addCancelButton
import app.vacancies.VacancyAdapter
import com.norneno.data.dto.leftmenu.MenuTypeItem
import com.norneno.data.dto.vacancies.Vacancy
import com.norneno.domain.di.AppComponent
import com.norneno.domain.exception.NoInternetException
import com.norneno.domain.observer.CallbackObserver
import com.norneno.domain.observer.ErrorLoggingObserver
import com.norneno.domain.vacancies.VacancyDataSource
import com.norneno.presentation.base.navigation.NavigationScreens
import com.norneno.presentation.base.view.LoadingView
import com.norneno.presentation.base.view.layoutManager.FSStaggeredGridLayoutManager
import javax.inject.Inject
import ru.NorneNo.MskNakrytPolyanu.R

class VacanciesFragment : ToolbarFragment(), LoadingView {
    companion object {
        fun newInstance(): VacanciesFragment = VacanciesFragment()
    }

    private var layoutManager: FSStaggeredGridLayoutManager? = null
@Inject
lateinit var vacancyRepository: VacancyDataSource
    private var _binding: VacanciesBinding? = null
    /**
     * The !! makes this throw if it is read before onCreateView or after onDestroy has cleared the
     * backing field.
     */
    private val binding: VacanciesBinding get() = _binding!!
    /**
     * Built once per fragment instance on first access, so the same adapter is reattached when the
     * view is recreated.
     */
    internal val adapter: VacancyAdapter by lazy { VacancyAdapter() }

    // The repository is told to skip its cache when useCache is false
    internal fun loadVacancies(useCache: Boolean = true) {
        val observer: CallbackObserver<List<Vacancy>> = ErrorLoggingObserver()
        // Only NoInternetException opens an error dialog, which has a cancel button with an empty
        // handler; other errors get no dialog here.
        observer.setErrorAction { throwable: Throwable ->
            if (throwable is NoInternetException) {
                context.showDialog(getString(R.string.error_loading)) {
                    addCancelButton { }
                }
            }
        }
        observer.setSuccessAction { result: List<Vacancy> ->
            // No vacancies to show: switch back to the menu
            if (result.isEmpty()) {
                callbacks?.setCurrentItem(MenuTypeItem.MENU)
            }
            adapter.setVacancies(result)
        }
        observer.setLoader(this)
        // The default useCache = true, used for the first load, passes false here; a swipe refresh
        // calls loadVacancies(false) and so passes true.
        vacancyRepository.fetchVacancies(observer, !useCache)
    }

    override fun injectDependencies(appComponent: AppComponent) {
        appComponent.inject(this)
    }

    override fun showProgress() {
        // During a swipe refresh, the swipe spinner already shows progress, so the full progress
        // view stays hidden and the list stays visible.
        if (binding.vacanciesListSwipe.isRefreshing) return
        ViewUtils.show(binding.vacanciesProgress.root)
        ViewUtils.hide(binding.vacanciesList)
    }

    override fun hideProgress() {
        if (binding.vacanciesListSwipe.isRefreshing) {
            binding.vacanciesListSwipe.setRefreshing(false)
        } else {
            ViewUtils.hide(binding.vacanciesProgress.root)
            ViewUtils.show(binding.vacanciesList)
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // The layout manager is null until onViewCreated sets it, so a configuration change before
        // then skips the span update.
        layoutManager?.updateSpanCount()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = VacanciesBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroy() {
        super.onDestroy()
        _binding = null
    }

    override fun onDestroyView() {
        super.onDestroyView()
        vacancyRepository.reset()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        configureToolbar(binding.vacanciesToolbar)

        binding.vacanciesList.setAdapter(adapter)
        layoutManager = FSStaggeredGridLayoutManager(context, 1)
        binding.vacanciesList.setLayoutManager(layoutManager)

        adapter.itemClickListener = { vacancy: Vacancy ->
            router.navigateTo(
                NavigationScreens.vacancyDetailsScreen(vacancy.id), false
            )
        }

        binding.vacanciesListSwipe.setColorSchemeColors(*AppSettingsOpener.getSwipeColors(context))
        binding.vacanciesListSwipe.setOnRefreshListener { loadVacancies(false) }

        loadVacancies()
    }
}
