/*
 * Describes one text field of the profile form for a title list, taking its title from the hint
 * resource of its model name.
 */
package app.profile.form

import app.data.mapping.getStringRes
import com.norneno.data.dto.textdata.TextDataModelName
import com.norneno.presentation.base.view.inputView.InputViewType
import com.norneno.presentation.base.view.titlelist.FieldModel

class TitleListItem(
    override val modelName: TextDataModelName,
    override val message: String?,
    override val inputViewType: InputViewType = InputViewType.TEXT,
    private val required: Boolean = false
) : FieldModel {

    override val title: String
        get() = getStringRes(modelName.hintResId)

    /**
     * The field is required only when built with required = true. The default leaves it optional.
     */
    override fun requiredModel() = required

    override fun forcePhoneMask() = true
}
