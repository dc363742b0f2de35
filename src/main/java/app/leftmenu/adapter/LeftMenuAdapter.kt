/*
 * Shows the left menu in a RecyclerView with three row kinds: a header logo, a socials row and
 * ordinary menu rows, chosen by each item's type. The adapter owns its item list, which is
 * replaced by setItems or appended to by addItem. Selection is one stored item that is matched
 * against rows by equality when they bind. Row clicks and header long-presses both go to the
 * single onItemClick callback with a MenuTypeItem, which is HEADER for the header.
 */
package app.leftmenu.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import app.binding.HeaderLeftMenuBinding
import app.binding.ListItemLeftMenuBinding
import app.binding.ListItemSocialsBinding
import app.data.mapping.AppSettingsOpener
import app.data.mapping.ColorParser
import app.data.mapping.DecimalFormatter
import app.data.mapping.ViewUtils
import app.prefs.SettingsPreferences
import app.ui.drawable.ItemBackgroundFactory
import com.norneno.data.dto.leftmenu.LeftMenuBasketItem
import com.norneno.data.dto.leftmenu.MenuItem
import com.norneno.data.dto.leftmenu.MenuTypeItem
import com.norneno.presentation.utils.DrawableUtils
import ru.NorneNo.MskNakrytPolyanu.R

class LeftMenuAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Backing list; getItems returns this same list typed as read-only, so later changes here show
     * through it.
     */
    private val items: MutableList<MenuItem> = ArrayList()

    /**
     * Only one selection is kept, and rows are matched to it with ==, so the items' equals decides
     * which row is active.
     */
    private var selectedItem: MenuItem? = null
    private var onItemClick: ((menuType: MenuTypeItem) -> Unit)? = null

    fun getItems(): List<MenuItem> = items

    fun getOnItemClick(): ((menuType: MenuTypeItem) -> Unit)? = onItemClick

    /**
     * Rebinds both the old and the new selection so the old row loses its activated state and the
     * new one gains it; updateItem skips a null on either side.
     */
    fun setSelectedItem(item: MenuItem?) {
        val prev = selectedItem
        selectedItem = item
        updateItem(prev)
        updateItem(selectedItem)
    }

    fun addItem(item: MenuItem?) {
        if (item != null) {
            items.add(item)
            // After the append, itemCount - 1 is the new item's index; for example, with 3 items
            // before, it is inserted at 3.
            notifyItemInserted(itemCount - 1)
        }
    }

    fun setOnItemClick(onItemClick: ((menuType: MenuTypeItem) -> Unit)?) {
        this.onItemClick = onItemClick
    }

    /**
     * indexOf finds the first equal element only, replaces it with the given instance and redraws
     * that row; items that are not in the list are ignored.
     */
    fun updateItem(item: MenuItem?) {
        if (item != null) {
            val index = items.indexOf(item)
            if (index >= 0) {
                items[index] = item
                notifyItemChanged(index)
            }
        }
    }

    fun setItems(items: List<MenuItem>) {
        this.items.clear()
        this.items.addAll(items)
        // The whole list is redrawn because old and new contents are not compared.
        notifyDataSetChanged()
    }

    override fun getItemCount() = items.size

    /**
     * View type codes are 0 for the header, 2 for socials and 1 for everything else;
     * onCreateViewHolder must map the same numbers to holders.
     */
    override fun getItemViewType(position: Int): Int {
        return when {
            items[position].type == MenuTypeItem.HEADER -> 0
            items[position].type == MenuTypeItem.SOCIALS -> 2
            else -> 1
        }
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int
    ) {
        if (holder is MenuItemViewHolder) {
            val item = items[position]
            // A row is drawn selected only when it equals selectedItem; with no selection, every
            // row binds as not selected.
            holder.bind(items[position], selectedItem == item)
        } else if (holder is HeaderViewHolder) {
            holder.bindLogo()
        } else if (holder is SocialsViewHolder) {
            holder.bind()
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        return when (viewType) {
            0 -> {
                val binding = HeaderLeftMenuBinding.inflate(
                    LayoutInflater.from(parent.context), parent, false
                )
                HeaderViewHolder(binding)
            }
            2 -> {
                val binding = ListItemSocialsBinding.inflate(
                    LayoutInflater.from(parent.context), parent, false
                )
                SocialsViewHolder(binding)
            }
            else -> {
                val binding = ListItemLeftMenuBinding.inflate(
                    LayoutInflater.from(parent.context), parent, false
                )
                MenuItemViewHolder(binding)
            }
        }
    }

    inner class MenuItemViewHolder(private val binding: ListItemLeftMenuBinding) :
        RecyclerView.ViewHolder(binding.root) {
        /**
         * Backgrounds are set once when the holder is created, so the accent color is read then
         * and not again on each rebind.
         */
        init {
            binding.root.background =
                ItemBackgroundFactory.createSelectableBackground(binding.root.context)
            binding.sum.background = DrawableUtils.createBackground(
                binding.root.context, AppSettingsOpener.getAccentColor(binding.root.context)
            )

        }

        /**
         * A zero or negative cost hides the sum. A whole cost is formatted as an integer: 150.0
         * becomes 150 and goes through formatInt, while 99.5 goes through formatDouble. -1 marks
         * the non-whole case.
         */
        private fun bindBasketSum(item: LeftMenuBasketItem) {
            val cost = item.cost
            val needShow = cost > 0
            ViewUtils.setVisible(binding.sum, needShow)
            val adaptiveSum =
                if (DecimalFormatter.isWholeNumber(cost)) cost.toInt() else -1
            val sum = if (adaptiveSum != -1) DecimalFormatter.formatInt(adaptiveSum)
            else {
                DecimalFormatter.formatDouble(cost)
            }
            binding.sum.text = sum
        }

        fun bind(item: MenuItem, isSelected: Boolean) {
            // The activated flag is how the selected state reaches the row's view.
            binding.root.isActivated = isSelected
            // The listener is set again on every bind, so a recycled row reports the type of the
            // item it now shows.
            binding.root.setOnClickListener { onItemClick?.invoke(item.type) }
            binding.title.text = item.title
            ViewUtils.show(binding.title)
            if (item.bold) {
                ViewUtils.setTextStyle(binding.title, R.style.LeftMenuTextBold)
            } else if (!item.bold) {
                ViewUtils.setTextStyle(binding.title, R.style.LeftMenuText)
            }
            // The title and icon are tinted only when a side-menu text color preference exists;
            // the color string is parsed with colorMainText passed as the theme attribute.
            SettingsPreferences.getSideMenuTextColor()?.let { color ->
                val mainTextColor = ColorParser.parseColor(color, binding.root.context, R.attr.colorMainText)
                binding.title.setTextColor(mainTextColor)
                binding.icon.setImageColor(mainTextColor)
            }
            binding.icon.setImageResource(item.iconResId)
            ViewUtils.show(binding.icon)
            // The sum must be hidden explicitly for non-basket items, because a recycled row may
            // still show a basket total.
            if (item is LeftMenuBasketItem) {
                bindBasketSum(item)
            } else {
                ViewUtils.hide(binding.sum)
            }
        }
    }

    inner class HeaderViewHolder(private val binding: HeaderLeftMenuBinding) :
        RecyclerView.ViewHolder(binding.root) {
        fun bindLogo() {
            // Returning true consumes the long press after HEADER is sent to the click callback.
            binding.root.setOnLongClickListener { onItemClick?.invoke(MenuTypeItem.HEADER); true }
            val logotype = SettingsPreferences.getThemeSettings()?.logoImage
            // A missing or empty logo setting hides the image view and does not try to load
            // anything.
            if (logotype.isNullOrEmpty()) {
                ViewUtils.hide(binding.logotype)
            } else {
                ViewUtils.show(binding.logotype)
                binding.logotype.loadImage(
                    logotype,
                    false,
                    scaleType = ImageView.ScaleType.CENTER_CROP
                )
            }
        }
    }
}
