/*
 * Presents one field (its model name, title, optional value, input type and spinner flag) through
 * the FieldModel interface, with each override returning the constructor value it wraps. Input
 * type defaults to TEXT and spinner first-item selection to false.
 */
package app.userlist

import com.norneno.data.dto.textdata.TextDataModelName
import com.norneno.presentation.base.view.inputView.InputViewType
import com.norneno.presentation.base.view.titlelist.FieldModel

data class UserListModel(
    private val dataModelName: TextDataModelName,
    private val fieldTitle: String,
    private val value: String?,
    private val inputType: InputViewType = InputViewType.TEXT,
    private val selectSpinnerFirstItem: Boolean = false
) : FieldModel {

    override val modelName: TextDataModelName
        get() = dataModelName

    override val title: String
        get() = fieldTitle

    /**
     * Null whenever the field was built without a value.
     */
    override val message: String?
        get() = value

    override val inputViewType: InputViewType
        get() = inputType

    override fun selectSpinnerFirstItem(): Boolean = selectSpinnerFirstItem
}
