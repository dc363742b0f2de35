package app.prefs

import androidx.annotation.StyleRes
import ru.NorneNo.MskNakrytPolyanu.R

/** The app's theme store: the theme chosen in developer settings or named by the server's settings. */
object FeedBackCategory : BasePreferences() {
    private const val KEY_THEME = "KEY_THEME"
    private const val KEY_THEME_NAME = "KEY_THEME_NAME"
    private const val KEY_AUTO_CHANGE = "KEY_AUTO_CHANGE"

    override val preferencesName = "theme_pref"

    enum class Theme(val value: String, val title: String, @StyleRes val style: Int) {
        LIGHT("light", "Светлая", R.style.AppTheme),
        DARK("dark", "Тёмная", R.style.AppTheme_Dark)
    }

    private var cachedTheme: Theme? = null

    val theme: Theme
        @JvmName("currentTheme")
        get() = cachedTheme ?: (Theme.values().find { it.name == getString(KEY_THEME, null) }
            ?: Theme.values().find { it.value == themeName } ?: Theme.LIGHT).also { cachedTheme = it }

    var autoChangeTheme: Boolean
        get() = getBoolean(KEY_AUTO_CHANGE, false)
        set(value) = putBoolean(KEY_AUTO_CHANGE, value)

    var themeName: String?
        get() = getString(KEY_THEME_NAME, null)
        set(value) = putString(KEY_THEME_NAME, value)

    fun getInstance() = this

    @StyleRes
    fun getTheme(): Int = theme.style

    fun setTheme(name: String) {
        putString(KEY_THEME, name)
        cachedTheme = null
    }

    fun reset() {
        clear()
        cachedTheme = null
    }

    fun resetThemeColor() = setTheme("")

    fun clearThemeCache() {
        cachedTheme = null
    }
}
