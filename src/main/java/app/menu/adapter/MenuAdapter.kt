package app.menu.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.norneno.data.dto.foods.CategoryFood
import com.norneno.data.dto.foods.Food
import com.norneno.domain.Basket
import com.norneno.domain.favorites.sync.FavoritesSync
import com.norneno.presentation.base.view.expandable.ExpandableAdapter
import com.norneno.presentation.base.view.expandable.model.ExpandableChild
import com.norneno.presentation.base.view.expandable.model.ExpandableGroup
import com.norneno.presentation.base.view.expandable.model.ExpandableParent
import com.norneno.presentation.base.view.expandable.position.DiffPosition
import com.norneno.presentation.base.view.expandable.position.ExpandType
import com.norneno.presentation.feature.menu.view.FoodItemView
import com.norneno.presentation.feature.menu.view.category.BottomCategoryHolder
import com.norneno.presentation.feature.menu.view.category.TopCategoryHolder
import ru.NorneNo.MskNakrytPolyanu.R

/**
 * The menu: root categories open to their sections (the sub-categories; a root's own foods form a section
 * under its name), sections open to their foods.
 */
class MenuAdapter(
    private val listener: FoodItemView.Listener,
    private val favorites: FavoritesSync,
    basket: Basket,
) : ExpandableAdapter<MenuAdapter.FoodRow, MenuAdapter.Section, MenuAdapter.Category, BottomCategoryHolder, TopCategoryHolder>() {

    class FoodRow(val food: Food) : ExpandableChild

    class Section(val category: CategoryFood) : ExpandableParent<FoodRow> {
        override val children = category.foods.orEmpty().map(::FoodRow)
    }

    class Category(val category: CategoryFood) : ExpandableGroup<Section, FoodRow> {
        override val parents = listOfNotNull(category.takeIf { !it.foods.isNullOrEmpty() }).map(::Section) +
            category.subCategories.orEmpty().map(::Section)
    }

    fun setItems(categories: List<CategoryFood>) = setItems(categories.map(::Category))

    fun collapseAt(position: Int, type: ExpandType) = collapseAll()

    private fun inflateCategory(parent: ViewGroup) =
        LayoutInflater.from(parent.context).inflate(R.layout.list_item_category, parent, false)

    override fun onCreateGroup(parent: ViewGroup, viewType: Int) = TopCategoryHolder(inflateCategory(parent))

    override fun onCreateParent(parent: ViewGroup, viewType: Int) = BottomCategoryHolder(inflateCategory(parent))

    override fun onCreateSingleItem(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        object : RecyclerView.ViewHolder(FoodItemView(parent.context).apply { setListener(listener) }) {}

    override fun onBindGroup(holder: TopCategoryHolder, position: Int, group: Category, diff: DiffPosition) =
        holder.populate(group.category, diff, false)

    override fun onBindParent(holder: BottomCategoryHolder, position: Int, parent: Section, diff: DiffPosition) =
        holder.populate(parent.category, diff, false)

    override fun onBindSingleItem(holder: RecyclerView.ViewHolder, position: Int, item: FoodRow, diff: DiffPosition) {
        val view = holder.itemView as FoodItemView
        view.bind(item.food)
        view.isFavourite = favorites.isFavorite(item.food.id)
    }
}
