package com.norneno.presentation.base.view.titlelist

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.InputType
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import app.prefs.LocationPrefs
import com.norneno.data.dto.textdata.TextDataModelName
import com.norneno.domain.bonuscalc.PersonalFieldMapper
import com.norneno.presentation.base.view.InputFieldState
import com.norneno.presentation.base.view.inputView.InputViewType
import com.norneno.presentation.base.view.inputView.SpinnerListener
import com.norneno.presentation.utils.mask.MaskWatcher

/** A vertical list of titled fields, one row per [FieldModel]; [views] holds the value of each row. */
class TitleListView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    private val mapper = PersonalFieldMapper()
    private val rows = LinkedHashMap<FieldModel, Row>()

    @set:JvmName("assignClickListener")
    var clickListener: ((TextDataModelName) -> Unit)? = null

    @set:JvmName("assignSpinnerItemsCreator")
    var spinnerItemsCreator: ((TextDataModelName) -> List<String>?)? = null

    @set:JvmName("assignSpinnerListenerCreator")
    var spinnerListenerCreator: ((TextDataModelName) -> SpinnerListener?)? = null

    val views: Map<FieldModel, InputFieldState> get() = rows
    val inputViews: Map<FieldModel, InputFieldState> get() = rows

    init {
        orientation = VERTICAL
    }

    fun setClickListener(listener: (TextDataModelName) -> Unit) {
        clickListener = listener
    }

    fun setSpinnerItemsCreator(creator: (TextDataModelName) -> List<String>?) {
        spinnerItemsCreator = creator
    }

    fun setSpinnerListenerCreator(creator: (TextDataModelName) -> SpinnerListener?) {
        spinnerListenerCreator = creator
    }

    fun setItems(title: Any?, items: List<FieldModel>) = setData(title?.toString(), items)

    /** Fills the list; its caller adds it to [parent] (NewCandidateFragment does). */
    fun fill(title: String?, fieldList: List<FieldModel>, parent: ViewGroup) = setData(title, fieldList)

    fun setData(title: String?, fieldList: List<FieldModel>) {
        removeAllViews()
        rows.clear()
        if (title != null) addView(TextView(context).apply { text = title })
        fieldList.forEach { model ->
            val row = Row(model)
            rows[model] = row
            addView(row)
        }
    }

    fun setItemIcon(name: TextDataModelName, icon: Drawable) {
        find(name)?.icon?.setImageDrawable(icon)
    }

    fun setItemVisible(visible: Boolean, name: TextDataModelName) {
        find(name)?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    fun isChecked(name: TextDataModelName): Boolean = find(name)?.value == true.toString()

    fun selectItem(position: Int, name: TextDataModelName) {
        (find(name)?.input as? Spinner)?.setSelection(position)
    }

    private fun find(name: TextDataModelName) = rows.entries.find { it.key.modelName == name }?.value

    /** One field: its icon and the view that takes its value. */
    private inner class Row(private val model: FieldModel) : LinearLayout(context), InputFieldState {
        val icon = ImageView(context).apply { setImageResource(mapper.getIconRes(model.modelName)) }
        val input: View = when (model.inputViewType) {
            InputViewType.EDIT -> createEdit()
            InputViewType.CHECKBOX -> CheckBox(context).apply {
                text = model.title
                isChecked = model.isCheckboxSelect
            }
            InputViewType.SPINNER -> createSpinner()
            InputViewType.CLICK, InputViewType.CLICK_NEW -> TextView(context).apply {
                hint = model.title
                text = model.message
                setOnClickListener { clickListener?.invoke(model.modelName) }
            }
            InputViewType.TEXT -> TextView(context).apply { text = "${model.title}: ${model.message ?: ""}" }
        }

        init {
            addView(icon)
            addView(input, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
            if (!model.isVisible) visibility = View.GONE
        }

        private fun createEdit() = EditText(context).apply {
            hint = model.title
            inputType = mapper.getInputType(model)
            setText(model.message)
            val mask = if (inputType == InputType.TYPE_CLASS_PHONE && model.forcePhoneMask()) LocationPrefs.getPhoneMask() else null
            if (mask != null) {
                val watcher = MaskWatcher(mask, this)
                addTextChangedListener(watcher)
                watcher.reset()
                watcher.setValue(model.message)
            }
        }

        private fun createSpinner() = Spinner(context).apply {
            val items = spinnerItemsCreator?.invoke(model.modelName) ?: emptyList()
            adapter = ArrayAdapter(context, android.R.layout.simple_spinner_item, items)
            val selected = items.indexOf(model.message)
            if (selected >= 0) setSelection(selected)
            val listener = spinnerListenerCreator?.invoke(model.modelName)
            onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                    listener?.onItemSelected(items[position], position)
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {}
            }
        }

        override val value: String?
            get() = when (val view = input) {
                is CheckBox -> view.isChecked.toString()
                is Spinner -> view.selectedItem as? String
                is TextView -> view.text?.toString()
                else -> null
            }

        override fun setText(text: String?) {
            if (input !is CheckBox) (input as? TextView)?.text = text
        }

        override fun setCheckbox(checked: Boolean) {
            (input as? CheckBox)?.isChecked = checked
        }
    }
}
