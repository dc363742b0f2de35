/*
 * Orders Food items by ascending index, returning -1, 0 or 1.
 */
package app.sort

import com.norneno.data.dto.foods.Food

class FoodComparator : Comparator<Food> {
	override fun compare(leftFood: Food, rightFood: Food): Int {
		val n1 = leftFood.index
		val n2 = rightFood.index
		return if (n1 < n2) -1 else if (n1 == n2) 0 else 1
	}
}
