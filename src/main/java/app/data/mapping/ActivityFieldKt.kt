/*
 * Maps each ActivityField value to the string, drawable and plural resources shown for it, so
 * screens can get titles and icons with one call. Each when covers all three enum values without
 * else, so adding a field value breaks compilation here until that value is mapped. The
 * String-returning functions resolve their text through getStringRes and formatString.
 */
package app.data.mapping

import com.norneno.data.dto.ActivityField

import ru.NorneNo.MskNakrytPolyanu.R

fun ActivityField.getMainTitle(): Int = when (this) {
    ActivityField.FOOD_AND_DRINK -> R.string.title_menu
    // FLOWERS and OTHER share the catalog title, and only FOOD_AND_DRINK gets the menu title.
    ActivityField.FLOWERS, ActivityField.OTHER -> R.string.title_catalog
}

/**
 * selected picks the bold variant of the field's side-menu drawable.
 */
fun ActivityField.getMenuIcon(selected: Boolean): Int {
    return when (this) {
        ActivityField.FOOD_AND_DRINK -> if (selected) R.drawable.side_menu_bold else R.drawable.side_menu
        ActivityField.FLOWERS -> if (selected) R.drawable.side_flower_bold else R.drawable.side_flower
        ActivityField.OTHER -> if (selected) R.drawable.side_catalog_bold else R.drawable.side_catalog
    }
}

fun ActivityField.getModifierTitle(): Int = when (this) {
    ActivityField.FOOD_AND_DRINK -> R.string.title_modifier_food_and_drink
    ActivityField.FLOWERS -> R.string.title_modifier_flower
    ActivityField.OTHER -> R.string.title_modifier_other
}

fun ActivityField.getModifierCount(count: Int): String {
    val resource = when (this) {
        ActivityField.FOOD_AND_DRINK -> R.string.plurals_food_and_drink_modifiers_few
        ActivityField.FLOWERS -> R.string.plurals_flowers_modifiers_few
        ActivityField.OTHER -> R.string.plurals_other_modifiers_few
    }
    // count is passed twice: once as the quantity that picks the plural form, and once as the
    // format argument, so for count 3 the chosen form is filled with 3.
    return formatString(resource, count, count)
}

fun ActivityField.getPushIcon(): Int = when (this) {
    ActivityField.FOOD_AND_DRINK -> R.drawable.ic_push_cutlery_notification
    ActivityField.FLOWERS -> R.drawable.ic_push_flover_notification
    ActivityField.OTHER -> R.drawable.ic_push_notification
}

fun ActivityField.getDescription(): String = when (this) {
    ActivityField.FOOD_AND_DRINK -> getStringRes(R.string.developer_app_type_food)
    ActivityField.FLOWERS -> getStringRes(R.string.developer_app_flowers)
    ActivityField.OTHER -> getStringRes(R.string.developer_app_other)
}

fun ActivityField.getOrderIcon(): Int = when (this) {
    ActivityField.FOOD_AND_DRINK -> R.drawable.ic_filled_food_and_drink
    ActivityField.FLOWERS -> R.drawable.ic_filled_flower
    ActivityField.OTHER -> R.drawable.ic_filled_other
}

/**
 * The extension above also compiles to a static getDescription that takes an ActivityField, so
 * JvmName gives this wrapper a separate JVM name.
 */
@JvmName("getDescriptionOf")
fun getDescription(field: ActivityField): String = field.getDescription()

/**
 * Unlike the Int-returning extension, this wrapper resolves the id to its text.
 */
@JvmName("getModifierTitleOf")
fun getModifierTitle(field: ActivityField): String = getStringRes(field.getModifierTitle())
