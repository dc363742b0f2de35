package app.core.ui.screens.selection

/** Holds the items chosen in a selection list. */
interface SelectionManager {
    fun getSelectedItems(): List<Any>
}
