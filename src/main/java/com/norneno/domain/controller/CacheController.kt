/*
 * Implements the cache-control contract by sending every request straight to one shared
 * CachedCommandRunner and by resetting several global stores on demand. The clearing methods empty
 * the runner's cache, then the optional favourites and vacancy sources, then branch offer data.
 * resetAllSettings first wipes the basket, location, settings and session stores. It then calls
 * clearCache with its defaults, so manual mode is also switched off and branch offer parameters
 * are cleared.
 */
package com.norneno.domain.controller

import android.content.Context
import com.crashlytics.CrashlyticsManager
import com.norneno.data.ws.response.BaseResponse
import com.norneno.data.ws.response.ForeignResponse
import com.norneno.domain.Basket
import com.norneno.domain.branch.BranchDataHolder
import com.norneno.domain.command.BaseRequest
import com.norneno.domain.command.BranchDataCommand
import com.norneno.domain.command.ForeignRequest
import com.norneno.domain.favorites.sync.FavoritesSync
import com.norneno.domain.observer.Observer
import com.norneno.domain.request.CachedCommandRunner
import com.norneno.domain.vacancies.VacancyDataSource
import com.norneno.presentation.utils.SettingsUtils
import app.network.ApiProvider
import app.prefs.LocationPrefs
import app.prefs.SettingsPreferences
import app.prefs.UserSession

/**
 * Basket, favourites and vacancy sources are nullable; when one is null, its clearing step is
 * skipped through the ?. call.
 */
class CacheController(private val context: Context,
                      private val basket: Basket?,
                      private val norneNoAsyncManager: CachedCommandRunner,
                      private val favoriteRepository: FavoritesSync?,
                      private val vacancyRepository: VacancyDataSource?) : CacheControl {

  override fun stopAsync() {
    norneNoAsyncManager.clear()
  }

  override fun <T : ForeignResponse<*>> executeForeign(command: ForeignRequest<T>,
                                                       observer: Observer<in T>?) {
    norneNoAsyncManager.executeForeignCommand(command, observer)
  }

  override fun <T : BaseResponse<*>> execute(command: BaseRequest<T>,
                                             observer: Observer<in T>?,
                                             useCache: Boolean) {
    norneNoAsyncManager.executeCommand(command, observer, useCache)
  }

  override fun clearDefaultCache() {
    // Removes only the entry keyed by a freshly built BranchDataCommand; the !! throws if that
    // command reports a null key.
    clearCacheKey(BranchDataCommand().cacheKey()!!)
  }

  override fun clearCache(keepSettings: Boolean, clearBranchData: Boolean) {
    // Manual mode is turned off only when settings are not kept. A NullPointerException from that
    // write is logged and does not stop the rest of the clear.
    if (!keepSettings) {
      try {
        SettingsPreferences.manualModeEnabled = false
      } catch (e: NullPointerException) {
        CrashlyticsManager.logThrowable(e)
      }
    }
    ApiProvider.reset()
    // Any exception from the runner's cache wipe is logged, so favourites, vacancies and branch
    // data are still cleared afterwards.
    try {
      norneNoAsyncManager.clearCache()
    } catch (e: Exception) {
      CrashlyticsManager.logThrowable(e)
    }
    favoriteRepository?.clear()
    vacancyRepository?.clearVacancies()
    if (clearBranchData) {
      BranchDataHolder.clearOfferParameters()
    }
  }

  override fun resetAllSettings(clearBasket: Boolean) {
    // All reset steps share one try. A NullPointerException in any step is logged and skips the
    // steps after it, yet clearCache below still runs.
    try {
      if (clearBasket) basket?.clear()
      ApiProvider.reset()
      LocationPrefs.clear()
      SettingsPreferences.clear()
      UserSession.clear()
      SettingsUtils.reset(context)
    } catch (e: NullPointerException) {
      CrashlyticsManager.logThrowable(e)
    }
    // Uses the defaults, so keepSettings is false and clearBranchData is true.
    clearCache()
  }

  /**
   * Public but not part of the interface, so only callers holding the concrete class can drop a
   * single key.
   */
  fun clearCacheKey(cacheKey: String) {
    norneNoAsyncManager.removeCache(cacheKey)
  }
}
