/*
 * Maps a category food to its name as a CharSequence, for use as a Function1.
 */
package com.norneno.domain.bonuscalc

import com.norneno.data.dto.foods.CategoryFood

internal object CategoryFoodNameMapperSecond : Function1<CategoryFood, CharSequence> {
    override fun invoke(it: CategoryFood): CharSequence {
        return it.name
    }
}
