package com.norneno.presentation.feature.menu.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import app.data.mapping.formatAmount
import app.data.mapping.setVisible
import app.dialog.url.UrlDialogHolder
import com.norneno.data.dto.foods.Food
import com.norneno.data.dto.foods.Macros
import com.norneno.presentation.base.view.WebImageView
import com.norneno.presentation.base.view.base.BaseImageView

/**
 * An item of the menu (layout list_item_child): picture, name, description, its variants and price, a counter
 * and a heart. In the menu the counter changes the basket through [Listener] and the description opens the
 * nutrition facts; on the modifiers screen the counter changes how many are added, and the heart opens the facts.
 */
class FoodItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    enum class Mode { MENU, MODIFIERS }

    /** The control of the item that was used. */
    enum class ViewIcon { FAVOURITE, COUNTER }

    interface Listener {
        fun onFavoriteRemoved(id: Int): Boolean
        fun onFavoriteAdded(food: Food?): Boolean
        fun onMacrosClick(macros: Macros)
        fun onFoodClick(food: Food?)
        fun onFoodDecrease(food: Food?)
        fun onFoodIncrease(food: Food?)
    }

    private val imageView = WebImageView(context)
    private val nameView = TextView(context)
    private val descriptionView = TextView(context)
    private val labelsView = TextView(context).apply { setPadding(16, 0, 0, 0) }
    private val title = LinearLayout(context).apply { addView(nameView); addView(labelsView) }
    private val parametersView = Spinner(context)
    private val priceView = TextView(context)
    private val minusView = TextView(context).apply { text = "−" }
    private val countView = TextView(context)
    private val plusView = TextView(context).apply { text = "+" }
    private val counter = LinearLayout(context).apply { addView(minusView); addView(countView); addView(plusView) }
    private val favouriteView = BaseImageView(context).apply { setImageResource(android.R.drawable.btn_star) }
    private var mode = Mode.MENU
    private var food: Food? = null
    private var listener: Listener? = null
    private var changeListener: ((ViewIcon?) -> Unit)? = null
    private var redrawListener: (() -> Unit)? = null

    /** The item is among the client's favourites. */
    var isFavourite = false
        set(value) {
            field = value
            favouriteView.isSelected = value
        }

    init {
        orientation = VERTICAL
        addView(imageView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        listOf(title, descriptionView, parametersView, priceView, counter, favouriteView).forEach { addView(it) }
        setOnClickListener { if (mode == Mode.MENU) listener?.onFoodClick(food) }
        imageView.setOnClickListener { food?.image?.portrait?.takeIf { mode == Mode.MODIFIERS }?.let { UrlDialogHolder((context as FragmentActivity).supportFragmentManager, it).show() } ?: performClick() }
        plusView.setOnClickListener { changeCount(+1) }
        minusView.setOnClickListener { changeCount(-1) }
        favouriteView.setOnClickListener { onFavouriteClick() }
        descriptionView.setOnClickListener {
            food?.chosenParameter?.takeIf { it.ifMacros() }?.let { listener?.onMacrosClick(it) }
        }
    }

    fun setListener(listener: Listener?) {
        this.listener = listener
    }

    fun setMode(mode: Mode) {
        this.mode = mode
    }

    fun setChangeListener(listener: (ViewIcon?) -> Unit) {
        changeListener = listener
    }

    fun setNeedRedrawParametersListener(listener: () -> Unit) {
        redrawListener = listener
    }

    fun setCountVisible(visible: Boolean) = counter.setVisible(visible)

    fun bind(food: Food, isEditable: Boolean = false) {
        this.food = food
        nameView.text = food.name
        descriptionView.text = food.description
        labelsView.text = food.labels.joinToString { it.name.orEmpty() }
        imageView.loadUrl(food.image?.portrait, isVariableWidth = true)
        val parameters = food.parameters.orEmpty()
        parametersView.onItemSelectedListener = null
        parametersView.adapter = ArrayAdapter(context, android.R.layout.simple_spinner_item, parameters.map { it.name })
        parametersView.setSelection(food.chosenParameterPosition)
        parametersView.setVisible(parameters.size > 1 && !isEditable)
        parametersView.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                if (position == food.chosenParameterPosition) return
                food.chosenParameterPosition = position
                showCount()
                redrawListener?.invoke()
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }
        showCount()
    }

    private fun showCount() {
        val food = food ?: return
        priceView.text = food.chosenParameter.cost.formatAmount()
        countView.text = (if (mode == Mode.MODIFIERS) food.modifierCount else food.parameterCount).toString()
    }

    private fun changeCount(delta: Int) {
        val food = food ?: return
        if (mode == Mode.MODIFIERS) {
            food.modifierCount = (food.modifierCount + delta).coerceAtLeast(1)
            changeListener?.invoke(ViewIcon.COUNTER)
        } else if (delta > 0) {
            listener?.onFoodIncrease(food)
        } else {
            listener?.onFoodDecrease(food)
        }
        showCount()
    }

    private fun onFavouriteClick() {
        val food = food ?: return
        if (mode == Mode.MODIFIERS) {
            changeListener?.invoke(ViewIcon.FAVOURITE)
            return
        }
        isFavourite = if (isFavourite) !(listener?.onFavoriteRemoved(food.id) ?: false) else listener?.onFavoriteAdded(food) ?: false
    }
}
