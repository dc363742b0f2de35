/*
 * Shows the details of one vacancy whose id comes from the fragment arguments. onCreate reads the
 * id, and onViewCreated binds the toolbar and apply button and then asks the repository for the
 * vacancy through an observer that also gets this fragment as its loader. On success, initVacancy
 * stores the image link, shows or hides the image, and hands the vacancy to VacancyDetailsBuilder,
 * which appends the rows to the container. A missing id closes the screen before any request is
 * made.
 */
package app.newcandidate.view

import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import app.binding.VacancyDetailsBinding
import app.ui.dialog.addOkButton
import app.base.screen.BaseFragment
import app.vacancy.titles.VacancyDetailsBuilder
import app.core.utils.router
import app.data.mapping.getStringRes
import app.data.mapping.hide
import app.data.mapping.invisible
import app.data.mapping.show
import app.data.mapping.showMessageDialog
import com.norneno.data.dto.vacancies.Vacancy
import com.norneno.domain.observer.ErrorLoggingObserver
import com.norneno.domain.di.AppComponent
import com.norneno.domain.exception.NoInternetException
import com.norneno.domain.vacancies.VacancyDataSource
import com.norneno.presentation.base.navigation.NavigationScreens
import com.norneno.presentation.base.view.LoadingView
import javax.inject.Inject
import ru.NorneNo.MskNakrytPolyanu.R

class VacancyDetailsFragment : BaseFragment(), LoadingView {
    companion object {
        private const val KEY_VACANCY_ID = "KEY_VACANCY_ID"

        /**
         * The id is stored in the arguments Bundle under KEY_VACANCY_ID, and onCreate reads it
         * back from there.
         */
        fun newInstance(id: String): VacancyDetailsFragment {
            return VacancyDetailsFragment().apply {
                arguments = Bundle().apply {
                    putString(KEY_VACANCY_ID, id)
                }
            }
        }
    }

    private var _binding: VacancyDetailsBinding? = null
    /**
     * Throws if used before onCreateView sets _binding or after onDestroy clears it.
     */
    private val binding: VacancyDetailsBinding get() = _binding!!

    @Inject
    lateinit var vacancyRepository: VacancyDataSource

    /**
     * Stays null until onCreate reads it, and also when the arguments lack the key.
     */
    private var vacancyId: String? = null
    /**
     * Kept after initVacancy so that loadImage can run again on a configuration change without
     * reloading the vacancy.
     */
    private var imageUrl: String? = null

    /**
     * Created on the first successful load.
     */
    private val detailsBuilder by lazy { VacancyDetailsBuilder() }

    override fun injectDependencies(appComponent: AppComponent) {
        appComponent.inject(this)
    }

    /**
     * Reached through LoadingView, since loadVacancy passes this fragment to the observer as its
     * loader.
     */
    override fun showProgress() {
        binding.vacancyDetailsProgress.root.show()
        binding.vacancyDetailsContainer.hide()
    }

    override fun hideProgress() {
        binding.vacancyDetailsProgress.root.hide()
        binding.vacancyDetailsContainer.show()
    }

    /**
     * The image is loaded again so it is fitted to the new layout; before the vacancy arrives
     * imageUrl is null and nothing happens.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        loadImage()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        vacancyId = arguments?.getString(KEY_VACANCY_ID)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        _binding = VacancyDetailsBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroy() {
        super.onDestroy()
        this._binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindListeners()
        loadVacancy()
    }

    private fun initVacancy(vacancy: Vacancy?) {
        if (vacancy != null) {
            // Set before the check so that loadImage, called below, already sees the new link.
            imageUrl = vacancy.imageFull

            // Only an empty image link hides the image; a missing one keeps it shown
            if (vacancy.imageFull?.isEmpty() == true) {
                binding.vacancyDetailsImage.hide()
            } else {
                binding.vacancyDetailsImage.show()
                loadImage()
            }

            // Each call appends a new list view to the container rather than replacing one.
            detailsBuilder.render(vacancy, binding.vacancyDetailsContainer)
        }
    }

    private fun bindListeners() {
        binding.toolbar.setNavigationClickListener {
            router.exit()
        }

        binding.vacancyDetailsButton.setOnClickListener {
            // With a null id the tap does nothing.
            vacancyId?.let {
                router.navigateTo(NavigationScreens.newCandidateScreen(it), false)
            }
        }
    }

    private fun loadImage() {
        if (imageUrl != null) {
            binding.vacancyDetailsImage.invisible()
            // Loaded after layout so the view already has its size
            binding.vacancyDetailsImage.post {
                binding.vacancyDetailsImage.loadUrl(
                    url = imageUrl,
                    loadIfNotVisible = true,
                    scaleType = ImageView.ScaleType.CENTER_CROP,
                    isVariableWidth = true
                )
            }
        }
    }

    private fun loadVacancy() {
        // A null or empty id closes the screen at once, so the !! below cannot throw.
        if (vacancyId.isNullOrEmpty()) {
            router.exit()
            return
        }
        vacancyRepository.findVacancy(vacancyId!!, ErrorLoggingObserver<Vacancy>().also {
            it.setLoader(this)
            it.setSuccessAction(::initVacancy)
            // Only NoInternetException shows a dialog; other errors get no handling here.
            it.setErrorAction { throwable ->
                if (throwable is NoInternetException) {
                    showMessageDialog(
                        title = getStringRes(R.string.error_loading),
                    ) {
                        // The OK button's action is empty.
                        addOkButton {}
                    }
                }
            }
        })
    }
}
