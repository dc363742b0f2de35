/*
 * Turns a developer settings field into the labels for its choices. App types use their
 * description, themes use their title, and templates use the string of their hint resource.
 */
package app.developer

import app.data.mapping.getDescription
import app.data.mapping.getStringRes
import app.prefs.FeedBackCategory
import com.norneno.data.dto.ActivityField
import com.norneno.data.dto.settings.Template
import com.norneno.data.dto.textdata.TextDataModelName

// Selectable values for a text data field, or null when the field has no list
internal object TextDataLabelMapper : (TextDataModelName) -> List<String>? {
    /**
     * Labels come from values(), so they follow declaration order and the label at index i belongs
     * to the constant with ordinal i.
     */
    override fun invoke(name: TextDataModelName): List<String>? = when (name) {
        TextDataModelName.DEVELOPER_SETTINGS_APP_TYPE -> ActivityField.values().map { it.getDescription() }
        TextDataModelName.DEVELOPER_SETTINGS_THEME -> FeedBackCategory.Theme.values().map { it.title }
        TextDataModelName.DEVELOPER_SETTINGS_TEMPLATE -> Template.values().map { getStringRes(it.hintRes) }
        else -> null
    }
}
