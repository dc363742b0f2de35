/*
 * Declares one check that reports whether back navigation is currently possible.
 */
package app.leftmenu

interface BackHandler {
    fun canGoBack(): Boolean
}
