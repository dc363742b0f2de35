/*
 * Renders menu items as three row kinds chosen by type. HEADER maps to view type 0 and shows the
 * theme logo. SOCIALS maps to 2 and uses SocialsViewHolder. Every other type maps to 1 and becomes
 * a regular row with title, icon and arrow. getItemViewType and onCreateViewHolder must agree on
 * these numbers. Regular rows report taps through itemClickListener, and setItems replaces the
 * whole list.
 */
package app.menu.additional

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.binding.ListItemAdditionalHeaderBinding
import app.binding.ListItemSocialsBinding
import app.data.mapping.ViewUtils
import app.leftmenu.adapter.SocialsViewHolder
import app.prefs.SettingsPreferences
import com.norneno.data.dto.leftmenu.MenuItem
import com.norneno.data.dto.leftmenu.MenuTypeItem
import com.norneno.presentation.base.view.base.BaseImageView
import ru.NorneNo.MskNakrytPolyanu.R

/**
 * Адаптер для экрана доп. меню
 */
class MenuAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * The adapter keeps its own list; setItems copies elements in, so later changes to the
     * caller's list don't show here.
     */
    private val items = mutableListOf<MenuItem>()
    /**
     * Left null, taps on regular rows do nothing.
     */
    var itemClickListener: ((MenuTypeItem) -> Unit)? = null

    fun setItems(items: List<MenuItem>) {
        this.items.clear()
        this.items.addAll(items)

        // There is no diffing, so every row is rebound after each setItems.
        notifyDataSetChanged()
    }

    override fun getItemCount() = items.size

    /**
     * For example, items [HEADER, PHONE, SOCIALS] give view types 0, 1 and 2.
     */
    override fun getItemViewType(position: Int) =
        when (items[position].type) {
            MenuTypeItem.HEADER -> 0
            MenuTypeItem.SOCIALS -> 2
            else -> 1
        }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Header and socials rows ignore the position, and only regular rows read the item.
        when (holder) {
            is HeaderViewHolder -> holder.bindLogo()
            is ItemViewHolder -> holder.bind(items[position])
            is SocialsViewHolder -> holder.bind()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            0 -> HeaderViewHolder(
                ListItemAdditionalHeaderBinding.inflate(LayoutInflater.from(parent.context),
                    parent,
                    false)
            )
            2 -> SocialsViewHolder(
                ListItemSocialsBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            )
            else -> ItemViewHolder(LayoutInflater.from(parent.context)
                .inflate(R.layout.list_item_additional_menu, parent, false))
        }
    }

    inner class HeaderViewHolder(
        private val binding: ListItemAdditionalHeaderBinding
    ) : RecyclerView.ViewHolder(binding.root) {
        fun bindLogo() {
            // A missing theme or an empty logo URL hides the whole logo container instead of
            // loading.
            val imageUrl = SettingsPreferences.getThemeSettings()?.logoImage
            if (imageUrl.isNullOrEmpty()) {
                ViewUtils.hide(binding.additionalLogoContainer)
            } else {
                ViewUtils.show(binding.additionalLogoContainer)

                // The size is set before loadImage is called.
                binding.additionalLogo.setImageSize(200, 75)
                binding.additionalLogo.loadImage(imageUrl, false, scaleType = ImageView.ScaleType.CENTER_CROP)
            }
        }
    }

    inner class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val titleTextView: TextView = itemView.findViewById(R.id.additionalMenuTitle)
        private val iconView: BaseImageView = itemView.findViewById(R.id.additionalMenuIcon)
        private val additionalMenuArrow: View = itemView.findViewById(R.id.additionalMenuArrow)

        /**
         * The current item is stored because the click listener is attached once in init while the
         * holder is rebound to other items.
         */
        private var item: MenuItem? = null

        init {
            itemView.setOnClickListener {
                item?.let { item -> itemClickListener?.invoke(item.type) }
            }
        }

        fun bind(item: MenuItem) {
            this.item = item

            titleTextView.text = item.title
            iconView.setImageResource(item.iconResId)

            // Phone rows hide the arrow and every other type shows it.
            ViewUtils.setVisible(additionalMenuArrow, item.type != MenuTypeItem.PHONE)

            // Bold items use LeftMenuTextBold and others use LeftMenuText, so a recycled row never
            // keeps the previous item's style.
            if (item.bold) {
                ViewUtils.setTextAppearance(titleTextView, R.style.LeftMenuTextBold)
            } else if (!item.bold) {
                ViewUtils.setTextAppearance(titleTextView, R.style.LeftMenuText)
            }
        }
    }
}
