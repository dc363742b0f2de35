/*
 * Fixed category ids for the synthetic recommended, popular and favorites menu sections.
 */
package com.norneno.domain.cart

object CategoryIds {
    const val recommendedId = 1437916763
    const val popularId = -393940263
    const val favoritesId = -1785238953
}
