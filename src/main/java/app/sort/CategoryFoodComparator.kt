/*
 * Orders CategoryFood items by ascending index; equal indexes give 0, so stable sorts keep their
 * order.
 */
package app.sort

import com.norneno.data.dto.foods.CategoryFood

class CategoryFoodComparator : Comparator<CategoryFood> {
	override fun compare(leftCategoryFood: CategoryFood, rightCategoryFood: CategoryFood): Int {
		val n1 = leftCategoryFood.index
		val n2 = rightCategoryFood.index
		return if (n1 < n2) -1 else if (n1 == n2) 0 else 1
	}
}
