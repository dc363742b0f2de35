/*
 * Checks whether the user's delivery district or pickup point is ready before continuing. When it
 * is not, it shows a message dialog whose OK button opens the screen where the missing choice is
 * made. isAddressValid first calls resetSelection, so LocationPrefs' validate calls run before any
 * selection is read. It then branches on whether the district branch is active. The private show
 * helpers only build dialogs, and the state they read and change lives in LocationPrefs,
 * UserSession and SettingsPreferences.
 */
package com.norneno.domain.bonuscalc

import android.content.Context
import app.prefs.LocationPrefs
import app.prefs.SettingsPreferences
import app.prefs.UserSession
import app.ui.dialog.addOkButton
import app.location.district.DistrictMapper
import app.core.utils.router
import app.data.mapping.getStringRes
import app.data.mapping.showMessageDialog
import com.norneno.presentation.base.navigation.NavigationScreens
import ru.NorneNo.MskNakrytPolyanu.R

object AddressValidator {

    /**
     * Returns true only when the active branch's selection is in place, and every false path shows
     * exactly one dialog. force makes the district branch require a complete address even when
     * geolocation mode is off.
     */
    fun isAddressValid(context: Context, force: Boolean = false): Boolean {
        resetSelection()
        return if (LocationPrefs.isDistrictBranch) {
            val districtSelected = LocationPrefs.selectedDistrict != null
            when (SettingsPreferences.isGeolocationMode || force) {
                true -> {
                    val complete = UserSession.address.isComplete
                    if (complete && districtSelected) return true
                    // A complete address with no selected district is cleared, so the user enters
                    // it again on the address screen the dialog opens.
                    if (complete && !districtSelected) UserSession.clearAddress()
                    showAddressIncomplete(context)
                    false
                }
                false -> {
                    // Outside geolocation mode, without force, only the district choice is checked
                    // and address completeness is ignored.
                    if (districtSelected) true else {
                        showDistrictNotSelected(context)
                        false
                    }
                }
            }
        } else {
            // Both the pickup selection and its id must be non-null for the pickup branch to pass.
            if (LocationPrefs.selectedPickupAddress != null && LocationPrefs.selectedPickupAddress?.id != null) return true
            showPickupNotSelected(context)
            false
        }
    }

    /**
     * In the district branch, a failed validateDistrict also clears the session address. The
     * pickup branch uses no result from validatePickup.
     */
    private fun resetSelection() {
        if (LocationPrefs.isDistrictBranch) {
            if (!LocationPrefs.validateDistrict()) UserSession.clearAddress()
        } else {
            LocationPrefs.validatePickup()
        }
    }

    private fun showAddressIncomplete(context: Context) {
        context.showMessageDialog(R.string.address_is_not_complete) {
            addOkButton {
                router.navigate(NavigationScreens.address(), false)
            }
        }
    }

    private fun showDistrictNotSelected(context: Context) {
        context.showMessageDialog(R.string.district_not_selected) {
            addOkButton {
                val districts = LocationPrefs.city?.districts
                // A null district list becomes an empty list, so navigation still happens.
                val list = ArrayList(districts?.map { DistrictMapper.toLocationModel(it) } ?: emptyList())
                // true when at least one district has polygon coordinates
                val hasPolygons = districts != null && districts.any { it.polygons?.coordinates != null }
                router.navigate(NavigationScreens.districts(getStringRes(R.string.location_districts), list, "REQUEST_DISTRICT", true, hasPolygons), false)
            }
        }
    }

    private fun showPickupNotSelected(context: Context) {
        context.showMessageDialog(R.string.pickup_not_selected) {
            addOkButton { router.navigate(NavigationScreens.pickup(), false) }
        }
    }
}
