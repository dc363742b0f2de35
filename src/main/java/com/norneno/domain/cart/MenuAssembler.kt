/*
 * Builds a sorted two-level menu from flat lists of foods and categories. createMenu first adds or
 * removes the synthetic recommended, popular and favorites categories. It then buckets published
 * foods by category id, also copying each food into the matching synthetic buckets, and attaches
 * every bucket to its published category. Finally it nests the non-empty subcategories under the
 * published root categories and drops the empty ones. The caller's category list and its
 * CategoryFood objects are changed in place.
 */
package com.norneno.domain.cart

import android.util.SparseArray
import app.data.mapping.getStringRes
import app.data.mapping.isEmptySparse
import app.data.mapping.isNullOrEmpty
import app.data.mapping.removeKeys
import app.sort.CategoryFoodComparator
import app.sort.FoodComparator
import com.norneno.data.dto.foods.CategoryFood
import com.norneno.data.dto.foods.Food
import com.norneno.data.dto.foods.MenuFood
import ru.NorneNo.MskNakrytPolyanu.R

class MenuAssembler {
    private val categoryComparator = CategoryFoodComparator()
    private val foodComparator = FoodComparator()

    /**
     * Existing special categories are matched by their localized name, not by id. Afterwards
     * recommended and popular are always present. Favorites is added only when the favorites list
     * is non-empty, and an existing favorites category is removed when that list is null or empty.
     */
    private fun addSpecialCategories(menu: MutableList<CategoryFood>, favorites: List<Int>?) {
        val recommendedName = getStringRes(R.string.menu_category_recommended)
        val recommended = menu.firstOrNull { it.name == recommendedName }
        if (recommended == null) {
            menu.add(CategoryFood(CategoryIds.recommendedId, -3, 0, recommendedName, null, null, true, true))
        }

        val popularName = getStringRes(R.string.menu_category_popular)
        val popular = menu.firstOrNull { it.name == popularName }
        if (popular == null) {
            menu.add(CategoryFood(CategoryIds.popularId, -2, 0, popularName, null, null, true, true))
        }

        val favoritesName = getStringRes(R.string.menu_category_favorites)
        val favoritesCategory = menu.firstOrNull { it.name == favoritesName }
        if (favoritesCategory == null && !favorites.isNullOrEmpty()) {
            menu.add(CategoryFood(CategoryIds.favoritesId, -1, 0, favoritesName, null, null, true, true))
        } else if (favorites.isNullOrEmpty() && favoritesCategory != null) {
            menu.remove(favoritesCategory)
        }
    }

    /**
     * If no subcategory holds foods, the list is returned flat, minus the categories without
     * foods. Otherwise only published roots that have foods or non-empty children survive.
     */
    private fun buildMenu(menu: MutableList<CategoryFood>): MenuFood {
        val root = indexRootCategories(menu)
        val subCategories = groupCategoriesByParent(menu)

        if (isEmptySparse(subCategories)) {
            removeEmptyCategories(menu)
            sortCategories(menu)
            return MenuFood(menu)
        }

        // Keys are collected and removed after the loop, because deleting from the SparseArray
        // while iterating by index would shift the positions.
        val toDelete = mutableListOf<Int>()
        for (i in 0 until root.size()) {
            val key = root.keyAt(i)
            val parent = root.valueAt(i)
            // Children are null for a root with no subcategories; removeEmptyCategories and
            // sortCategories both accept null.
            val children = subCategories.get(parent.id)
            removeEmptyCategories(children)

            val isEmptyChildren = isNullOrEmpty(children)
            val isEmptyParent = isNullOrEmpty(parent.foods)

            // A root is dropped only when both it and its children lack foods. For example, a root
            // with no foods of its own but one subcategory with foods is kept.
            if (isEmptyChildren && isEmptyParent) {
                toDelete.add(key)
            } else {
                sortCategories(children)
                parent.subCategories = children
            }
        }

        removeKeys(root, toDelete)

        val sortedCategories = mutableListOf<CategoryFood>()
        // Only root values are collected, so subcategories whose parent is not a published root
        // never reach the result.
        for (i in 0 until root.size()) {
            sortedCategories.add(root.valueAt(i))
        }
        sortCategories(sortedCategories)

        return MenuFood(sortedCategories)
    }

    /**
     * Each published food goes into its own category's bucket and into up to three synthetic
     * buckets. For example, a recommended food with popularSort 5 whose id is in favorites lands
     * in four lists.
     */
    private fun groupFoodsByCategory(
        foods: List<Food>,
        favorites: List<Int>?,
    ): SparseArray<MutableList<Food>> {
        val map = SparseArray<MutableList<Food>>()

        for (food in foods) {
            if (!food.isPublished) continue // skip invisible food
            val categoryId = food.categoryId

            val list = map[categoryId] ?: mutableListOf()
            list.add(food)
            map.put(categoryId, list)

            food.options?.let {
                if (it.recommend) {
                    val specialList = map[CategoryIds.recommendedId] ?: mutableListOf()
                    specialList.add(food)
                    map.put(CategoryIds.recommendedId, specialList)
                }
            }

            if (food.popularSort > 0) {
                val specialList = map[CategoryIds.popularId] ?: mutableListOf()
                specialList.add(food)
                map.put(CategoryIds.popularId, specialList)
            }

            if (favorites?.contains(food.id) == true) {
                val specialList = map[CategoryIds.favoritesId] ?: mutableListOf()
                specialList.add(food)
                map.put(CategoryIds.favoritesId, specialList)
            }
        }

        return map
    }

    /**
     * Categories with a parent but no foods are removed from the caller's list itself. Categories
     * without a parent are skipped and left in place.
     */
    private fun groupCategoriesByParent(categories: MutableList<CategoryFood>): SparseArray<MutableList<CategoryFood>> {
        val map = SparseArray<MutableList<CategoryFood>>()

        val iterator = categories.iterator()
        while (iterator.hasNext()) {
            val category = iterator.next()
            if (category.isNotExistsParent()) continue
            if (isNullOrEmpty(category.foods)) { // remove empty sub-category
                iterator.remove()
                continue
            }

            val parentId = category.parentId
            val list = map[parentId] ?: mutableListOf()

            list.add(category)
            map.put(parentId, list)
        }

        return map
    }

    private fun indexRootCategories(categories: MutableList<CategoryFood>): SparseArray<CategoryFood> {
        val map = SparseArray<CategoryFood>()

        // Unpublished roots are excluded here, which also discards their subcategories in
        // buildMenu.
        val filtered =
            categories.filter { it.isNotExistsParent() && it.published } // only without parent and published categories
        filtered.forEach {
            map.put(it.id, it)
        }

        return map
    }

    private fun removeEmptyCategories(children: MutableList<CategoryFood>?) {
        children?.let { children ->
            val iterator = children.iterator()
            while (iterator.hasNext()) {
                val category = iterator.next()
                if (isNullOrEmpty(category.foods)) {
                    iterator.remove()
                }
            }
        }
    }

    /**
     * Foods are assigned only to published categories that have a non-empty bucket; every other
     * category keeps whatever foods value it already had.
     */
    private fun attachFoods(menu: MutableList<CategoryFood>, foods: SparseArray<MutableList<Food>>) {
        menu.forEach { category ->
            if (!category.published) return@forEach

            val categoryId = category.id
            val foodsInCategory = foods[categoryId]

            if (!foodsInCategory.isNullOrEmpty()) {
                sortFoods(foodsInCategory)
                category.foods = foodsInCategory
            }
        }
    }

    private fun sortCategories(categories: MutableList<CategoryFood>?) {
        categories?.sortWith(categoryComparator)
    }

    private fun sortFoods(foods: MutableList<Food>) {
        foods.sortWith(foodComparator)
    }

    /**
     * The special categories must exist before attachFoods runs; otherwise the synthetic buckets
     * built by groupFoodsByCategory would have no category to attach to.
     */
    fun createMenu(foods: List<Food>, categories: MutableList<CategoryFood>, favorites: List<Int>?): MenuFood {
        addSpecialCategories(categories, favorites)
        val foodMap = groupFoodsByCategory(foods, favorites)
        attachFoods(categories, foodMap)
        return buildMenu(categories)
    }
}
