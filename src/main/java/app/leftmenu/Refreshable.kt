/*
 * Declares one refresh call for components that can reload their own content.
 */
package app.leftmenu

interface Refreshable {
    fun refresh()
}
