/*
 * Switches the active branch either to a delivery district or to a pickup address. Each path
 * writes the new choice to LocationPrefs at once and keeps the previous value. It then starts the
 * subclass's BranchLoader with an ErrorLoggingObserver. On success, the activity content is
 * refreshed, the branch is applied to the basket and navigation moves on. On failure, the previous
 * choice is written back, a dialog is shown only when there is no internet, and navigation goes
 * back.
 */
package app.base.screen

import app.prefs.LocationPrefs
import app.data.mapping.DialogUtils
import app.core.utils.router
import com.norneno.data.dto.PickupAddress
import com.norneno.data.dto.locations.District
import com.norneno.data.ws.response.BranchDataResponse
import com.norneno.domain.actions.BranchLoader
import com.norneno.domain.bonuscalc.BranchUseCase
import com.norneno.domain.observer.ErrorLoggingObserver
import com.norneno.domain.exception.NoInternetException
import com.norneno.presentation.base.navigation.FragmentNavigator
import com.norneno.presentation.base.navigation.NavigationScreens
import com.norneno.presentation.feature.menu.view.UpdateView
import javax.inject.Inject
import ru.NorneNo.MskNakrytPolyanu.R

abstract class BranchLocationFragment : BaseFragment() {
    @JvmField
    @Inject
    var useCase: BranchUseCase? = null

    /**
     * May be null, in which case the stopLoading calls are skipped.
     */
    abstract val menuView: UpdateView?

    abstract fun getBranchLoader(): BranchLoader

    /**
     * resultKey, when given, posts true to the waiting screen on success; navigateToMenu picks
     * menu navigation over simply leaving this screen.
     */
    fun updateForDistrict(
        resultKey: String? = null,
        useCaseKey: String,
        district: District,
        navigateToMenu: Boolean = false
    ) {
        // Captured before the overwrite so that the error action can restore it.
        val prevDistrict: District? = LocationPrefs.selectedDistrict
        LocationPrefs.district = district

        menuView?.stopLoading()

        val observer: ErrorLoggingObserver<BranchDataResponse> =
            ErrorLoggingObserver()

        // Every error restores the district and leaves the screen; only NoInternetException also
        // shows the dialog.
        observer.setErrorAction { throwable: Throwable ->
            if (throwable is NoInternetException) {
                DialogUtils.showErrorDialog(
                    getContext(),
                    R.string.error_loading,
                    builder = ResetBuilderAction
                )
            }
            LocationPrefs.district = prevDistrict

            menuView?.stopLoading()
            router.exit()
        }

        observer.setSuccessAction { branchData: BranchDataResponse ->
            LocationPrefs.pickupAddress = null

            if (resultKey != null) {
                FragmentNavigator.setResult(this, resultKey, true)
            }

            menuView?.stopLoading()
            mainActivity?.refreshContent()
            // Applied after refreshContent, using the branch data from the response.
            basket.applyBranch(getContext(), branchData)
            if (navigateToMenu) {
                router.navigateTo(NavigationScreens.menuScreen())
            } else {
                router.exit()
            }
        }

        // The result arrives only through the observer's actions, which the loader invokes.
        getBranchLoader().loadBranch(observer, useCaseKey)
    }

    /**
     * Unlike updateForDistrict, this always opens the menu on success and returns to the menu
     * screen on error.
     */
    fun updateForPickup(useCaseKey: String, pickupAddress: PickupAddress) {
        val prevPickup: PickupAddress? = LocationPrefs.selectedPickupAddress
        LocationPrefs.pickupAddress = pickupAddress

        menuView?.stopLoading()

        val observer: ErrorLoggingObserver<BranchDataResponse> =
            ErrorLoggingObserver()

        observer.setErrorAction { throwable: Throwable ->
            if (throwable is NoInternetException) {
                DialogUtils.showErrorDialog(
                    getContext(),
                    R.string.error_loading,
                    builder = ResetTabBuilderAction
                )
            }
            LocationPrefs.pickupAddress = prevPickup
            menuView?.stopLoading()
            // backTo returns to the existing menu screen in the stack rather than just closing
            // this one.
            router.backTo(NavigationScreens.menuScreen())
        }

        observer.setSuccessAction { branchData: BranchDataResponse ->
            LocationPrefs.district = null

            menuView?.stopLoading()
            mainActivity?.refreshContent()
            basket.applyBranch(getContext(), branchData)
            router.navigateTo(NavigationScreens.menuScreen())
        }

        getBranchLoader().loadBranch(observer, useCaseKey)
    }
}
