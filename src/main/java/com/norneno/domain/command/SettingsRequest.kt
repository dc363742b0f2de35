/*
 * Loads app settings and copies the theme, analytics and options into SettingsPreferences, then
 * updates the theme state in FeedBackCategory. A cached or error reply only clears the theme
 * cache.
 */
package com.norneno.domain.command

import app.prefs.FeedBackCategory
import app.prefs.SettingsPreferences
import com.norneno.data.ws.response.SettingsResponse
import java.io.IOException

class SettingsRequest : ApiRequest<SettingsResponse>(SettingsResponse::class.java) {

    /**
     * The key combines branchId with buildCacheKey, so each branch keeps its own cached settings.
     */
    override fun cacheKey() = "settings_getBranchId_" + branchId + buildCacheKey()

    @Throws(IOException::class)
    override fun execute(): SettingsResponse {
        val response = getSettingsApi().getSettings(cacheTimestamp).execute().body()
        if (!response!!.isCache && !response.isError) {
            SettingsPreferences.themeSettings = response.settings?.theme
            SettingsPreferences.analyticsSettings = response.settings?.analyticsSettings
            SettingsPreferences.optionsSettings = response.settings?.options

            // The stored color is captured before setFallbackColor runs, so the comparison below
            // uses the old value.
            val savedColor = SettingsPreferences.color
            val mainColor = response.settings?.theme?.colorScheme?.mainColor
            SettingsPreferences.setFallbackColor(mainColor)

            with(FeedBackCategory.getInstance()) {
                // autoChangeTheme falls back to false when the settings, theme or flag is missing.
                autoChangeTheme = response.settings?.theme?.autoChangeTheme ?: false
                themeName = response.settings?.theme?.themeName
                // A changed main color invalidates the stored theme
                if (savedColor != null && savedColor != mainColor) resetThemeColor() else clearThemeCache()
            }
        } else {
            FeedBackCategory.getInstance().clearThemeCache()
        }
        return response
    }

}
