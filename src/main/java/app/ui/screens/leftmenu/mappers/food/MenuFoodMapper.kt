package app.ui.screens.leftmenu.mappers.food

import com.norneno.data.dto.foods.MenuFood
import com.norneno.data.ws.response.BranchDataResponse
import com.norneno.domain.cart.MenuAssembler

/** The menu tree of a branch, with the favourites category. */
object MenuFoodMapper {
    fun map(branch: BranchDataResponse, favorites: List<Int>): MenuFood =
        MenuAssembler().createMenu(branch.getItems().orEmpty(), branch.categories ?: mutableListOf(), favorites)
}
