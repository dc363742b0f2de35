/*
 * Sets up the buttons of a dialog about one file. The yes handler passes that file to the
 * fragment's uploadFile, and the no handler runs nothing.
 */
package app.chat.fragment

import app.ui.dialog.DialogConfig
import app.ui.dialog.addCustomButtonRes
import java.io.File
import ru.NorneNo.MskNakrytPolyanu.R

// Adds yes/no buttons; yes uploads the file
internal class ConfirmDialogBuilder(
    private val fragment: ChatFragment,
    private val file: File
) : (DialogConfig) -> Unit {
    override fun invoke(config: DialogConfig) {
        config.addCustomButtonRes(R.string.general_yes) {
            fragment.uploadFile(file)
        }
        config.addCustomButtonRes(R.string.general_no) {}
    }
}
