/*
 * Builds a RecyclerView list for choosing a food's modifiers and binds its rows. updateModifiers
 * puts together a header row, then either an empty row or an optional description followed by
 * category titles and their modifier rows, and finally macro rows when the calculator reports any.
 * It carries counts over from the categories currently shown and submits the list to an
 * AsyncListDiffer, whose currentList then drives item count, view types and binding. Holders read
 * the adapter's food and modifierCategories fields when they bind, so rows show whatever those
 * fields held at that moment.
 */
package app.category.modifier

import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.AsyncListDiffer
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.category.macros.MacrosCalculator
import app.data.mapping.getStringRes
import app.data.mapping.setVisible
import app.prefs.SettingsPreferences
import com.norneno.data.dto.foods.CategoryModifiers
import com.norneno.data.dto.foods.Food
import com.norneno.data.dto.foods.Modifier
import com.norneno.data.dto.foods.SelectType
import com.norneno.presentation.base.adapter.item.ListItem
import com.norneno.presentation.base.view.base.BaseTextView
import com.norneno.presentation.base.view.shadowRoundedView.ShadowPosition
import com.norneno.presentation.feature.menu.view.FoodItemView
import com.norneno.presentation.feature.modifiers.view.listener.ModifierChangeListener
import com.norneno.presentation.feature.modifiers.view.ModifierItemView
import com.norneno.presentation.feature.modifiers.view.HeaderMacrosView
import ru.NorneNo.MskNakrytPolyanu.R

class ModifiersAdapter(
    private var food: Food,
    private val listener: ModifierChangeListener,
    private val headerChangeListener: (FoodItemView.ViewIcon?) -> Unit,
    private val needRedrawParametersListener: () -> Unit,
    private val isEditable: Boolean
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Last categories passed to updateModifiers, read by MacrosHolder at bind time; while it is
     * null, the macros row binds nothing.
     */
    private var modifierCategories: List<CategoryModifiers>? = null

    private val handler = Handler(Looper.getMainLooper())
    private val diffCallback = ModifierDiffCallback()
    /**
     * Diffs run off the main thread and currentList is swapped only when a diff finishes, so
     * currentItems can lag behind the list just submitted.
     */
    private val differ = AsyncListDiffer<ListItem>(this, diffCallback)
    private val currentItems get() = differ.currentList

    override fun getItemCount(): Int {
        return currentItems.size
    }

    /**
     * Category titles and the macros title share type 3 because both use the title holder. Empty
     * and unknown items share 4. Modifier rows take 5, 6 or 7 by select type, so each select mode
     * inflates its own layout.
     */
    override fun getItemViewType(position: Int): Int {
        val item = currentItems[position]
        return when (item) {
            is CategoryModifierHeader -> 1
            is CategoryModifierDescription -> 2
            is CategoryModifierItem -> 3
            is ModifierItem -> when (item.categoryModifiers.selectType) {
                SelectType.ALL_ONE -> 5
                SelectType.ONE_ONE -> 6
                SelectType.ONE_UNLIMITED, SelectType.ALL_UNLIMITED -> 7
            }
            is CategoryModifierEmpty -> 4
            is CategoryMacrosTitle -> 3
            is CategoryMacros -> -1
            else -> 4
        }
    }

    /**
     * Submits nothing, so rows already on screen keep the old food until they rebind or
     * updateModifiers runs again.
     */
    fun setFood(food: Food) {
        this.food = food
    }

    /**
     * For example, category A with two modifiers and B with one, with the description and macros
     * shown, gives nine rows: Header, Description, Title(A), A1, A2, Title(B), B1, MacrosTitle,
     * Macros. A category with null or empty modifiers adds no title, because a title is added only
     * at modifier index 0.
     */
    fun updateModifiers(categories: List<CategoryModifiers>?, isHeaderChanged: Boolean) {
        modifierCategories = categories
        val newItems = mutableListOf<ListItem>().apply {
            add(CategoryModifierHeader(1, isHeaderChanged))

            val newCategories = categories ?: emptyList()
            if (newCategories.isEmpty()) {
                add(CategoryModifierEmpty(4))
            } else {
                if (SettingsPreferences.isModifiersDescriptionShown(food.cartSettings?.modifiersMultiplier)) {
                    add(CategoryModifierDescription(2))
                }

                // Read before submitList, so these are the categories on screen now, one per title
                // row.
                val currentCategories = currentItems
                    .mapNotNull { (it as? CategoryModifierItem)?.categoryModifiers }

                // Mutates the new Modifier objects in place before they are wrapped into rows
                // below.
                syncModifierCounts(currentCategories, newCategories)

                newCategories.forEach { group ->
                    group.modifiers?.forEachIndexed { modifierIdx, modifier ->
                        if (modifierIdx == 0) {
                            add(CategoryModifierItem(group))
                        }

                        add(ModifierItem(group, modifier))
                    }
                }
            }
            // Добавляем КБЖУ
            val macros = MacrosCalculator.calculate(food,categories)
            // Macros are computed here only to decide whether the rows appear. MacrosHolder
            // recomputes the values when it binds.
            if (macros.ifMacros()) {
                add(CategoryMacrosTitle(3))
                add(CategoryMacros(-1))
            }
        }

        // A new list is built on every call, and the differ replaces the old one once diffing
        // completes.
        differ.submitList(newItems)
    }

    /**
     * Flattens both category lists. For each new modifier, it copies count from the first current
     * modifier with the same id into foodCount. Example: current id 7 with count 2 gives new id 7
     * a foodCount of 2, and new ids absent from the current list keep their own foodCount. If
     * either list is empty, nothing is copied.
     */
    private fun syncModifierCounts(
        currentCategories: List<CategoryModifiers>,
        newCategories: List<CategoryModifiers>
    ) {
        // Copy the FoodCount from currentCategories to the new modifiers
        if (newCategories.isNotEmpty() && currentCategories.isNotEmpty()) {
            val newModifiers = mutableListOf<Modifier>().apply {
                newCategories.forEach { addAll(it.modifiers ?: emptyList()) }
            }
            val currentModifiers = mutableListOf<Modifier>().apply {
                currentCategories.forEach { addAll(it.modifiers ?: emptyList()) }
            }
            newModifiers.forEach { newModifier ->
                currentModifiers.firstOrNull { it.id == newModifier.id }
                    ?.let { currentModifier ->
                        newModifier.foodCount = currentModifier.count
                    }
            }
        }
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)

    }

    /**
     * Safe casts mean a holder of an unexpected class is skipped silently. The header binds the
     * adapter's food, not the item. The description needs no binding here because its holder sets
     * its text at creation.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (val item = currentItems[position]) {
            is CategoryModifierHeader -> (holder as? FoodItemHolder)?.bind(food)
            is CategoryModifierDescription -> Unit
            is CategoryModifierItem -> (holder as? ModifierTitleHolder)?.setTitle(item.categoryModifiers.name)
            is ModifierItem -> (holder as? ModifierHolder)?.bind(item)
            is CategoryMacros -> (holder as? MacrosHolder)?.bindMacros()
            is CategoryMacrosTitle -> (holder as? ModifierTitleHolder)?.setTitle(getStringRes(R.string.modifier_energy_value_title))
            else -> Unit
        }
    }

    /**
     * Types 1 and 5 to 7 need layouts whose root views are FoodItemView or ModifierItemView,
     * because those holders cast itemView directly.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val holder = when (viewType) {
            1 -> FoodItemHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.list_item_child, parent, false)
            )
            2 -> ModifierDescriptionHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.list_item_modifier_description, parent, false)
            )
            3 -> ModifierTitleHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.list_item_modifier_title, parent, false)
            )
            4 -> EmptyHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.list_item_modifier_empty, parent, false)
            )
            5 -> ModifierHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.list_one_all_item_modifiers, parent, false)
            )
            6 -> ModifierHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.list_one_item_modifiers, parent, false)
            )
            7 -> ModifierHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.list_item_modifiers, parent, false)
            )
            -1 -> MacrosHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.list_item_macros, parent, false)
            )
            else -> ModifierHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.list_item_modifier_title, parent, false)
            )
        }

        return holder
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        // Drops any messages still pending on the main-looper handler once the list is detached.
        handler.removeCallbacksAndMessages(null)
    }

    /**
     * Mode, listeners and count visibility are set once per holder at creation, not on each bind.
     */
    inner class FoodItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val foodItemView = itemView as FoodItemView

        init {
            foodItemView.setMode(FoodItemView.Mode.MODIFIERS)
            foodItemView.setChangeListener(headerChangeListener)
            foodItemView.setNeedRedrawParametersListener(needRedrawParametersListener)
            foodItemView.setCountVisible(!isEditable)
        }

        fun bind(food: Food) {
            // The chosen position is recomputed only when parameters exist. indexOf gives -1 if
            // chosenParameter is not in the list, and the food object itself is changed.
            if ((food.parameters?.size ?: 0) > 0) {
                food.chosenParameterPosition = food.parameters?.indexOf(food.chosenParameter) ?: 0
            }
            foodItemView.bind(
                food = food,
                isEditable = isEditable
            )
        }
    }

    inner class EmptyHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    /**
     * The multiplier flag and description text come from the food held when the holder is created,
     * not when it binds.
     */
    inner class ModifierDescriptionHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        init {
            val modifiersMultiplier = food.cartSettings?.modifiersMultiplier

            // Removes description rows from the list now shown and records the hidden state for
            // this multiplier flag. updateModifiers checks that state, so later rebuilds leave the
            // description out.
            itemView.findViewById<View>(R.id.hide).setOnClickListener {
                val newItems = differ.currentList.toMutableList()
                    .apply {
                        removeAll { it is CategoryModifierDescription }
                    }

                SettingsPreferences.hideModifiersDescription(modifiersMultiplier)

                differ.submitList(newItems)
            }

            itemView.findViewById<BaseTextView>(R.id.modifiers_multiplier_title).text =
                if (food.cartSettings?.modifiersMultiplier == true) {
                    getStringRes(R.string.modifiers_description)
                } else {
                    getStringRes(R.string.modifiers_not_multiplier_description)
                }
        }
    }

    inner class MacrosHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val macrosHeader = itemView.findViewById<HeaderMacrosView>(R.id.macros_header)

        /**
         * Binds nothing until updateModifiers has stored a non-null categories list, even if the
         * macros row is already shown.
         */
        fun bindMacros() {
            modifierCategories?.let {
                macrosHeader.setMacros(MacrosCalculator.calculate(food, it))
            }
        }
    }

    inner class ModifierTitleHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val titleView = itemView.findViewById<TextView>(R.id.item_modifier_text)

        fun setTitle(name: String) {
            titleView.text = name
        }
    }

    inner class ModifierHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val modifierView = itemView as ModifierItemView

        init {
            // When a modifier changes, every row from position 1 to the end is rebound, so
            // shadows, counts and macros refresh. The header at position 0 is left alone.
            modifierView.setNotifyListener {
                notifyItemRangeChanged(1, itemCount - 1)
            }
        }

        fun bind(item: ModifierItem) {
            modifierView.setModifier(food, item.categoryModifiers, item.modifier, listener)

            if (isEditable) {
                modifierView.setEditable()
            }

            if (food.isOnlyInforming) {
                modifierView.setOnlyInforming()
            }

            // Neighbours come from adapter positions, and getOrNull turns out-of-range positions,
            // including -1, into null, which counts as not a modifier.
            val prevItem = currentItems.getOrNull(adapterPosition - 1)
            val nextItem = currentItems.getOrNull(adapterPosition + 1)

            // Title rows separate groups, so for Title, A1, A2, Title, row A1 is FIRST and A2 is
            // LAST. A lone B1 between two titles is ALONE.
            val isFirstInGroup = prevItem !is ModifierItem && nextItem is ModifierItem
            val isLastInGroup = prevItem is ModifierItem && nextItem !is ModifierItem
            val isSingleItem = prevItem !is ModifierItem && nextItem !is ModifierItem
            val isInsideGroup = prevItem is ModifierItem && nextItem is ModifierItem

            val shadowPosition = when {
                isSingleItem -> ShadowPosition.ALONE
                isLastInGroup -> ShadowPosition.LAST
                isFirstInGroup -> ShadowPosition.FIRST
                isInsideGroup -> ShadowPosition.INSIDE
                else -> ShadowPosition.ALONE
            }

            // The divider shows only under rows that have another modifier directly below them.
            modifierView.divider.setVisible(isFirstInGroup || isInsideGroup)
            modifierView.setShadowPosition(shadowPosition)
        }
    }

    /**
     * Rows match by diffId and compare contents by hash. Because ModifierItem returns a new random
     * hash on each read, its rows almost always count as changed and are rebound on every submit.
     */
    class ModifierDiffCallback : DiffUtil.ItemCallback<ListItem>() {
        override fun areItemsTheSame(oldItem: ListItem, newItem: ListItem): Boolean {
            return oldItem.diffId == newItem.diffId
        }

        override fun areContentsTheSame(oldItem: ListItem, newItem: ListItem): Boolean {
            return oldItem.hash == newItem.hash
        }
    }
}
