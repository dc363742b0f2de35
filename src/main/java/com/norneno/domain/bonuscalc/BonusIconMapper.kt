/*
 * Picks the drawable shown next to a bonus entry from its bonus type. Order bonuses use the icon
 * that activityField.getOrderIcon() gives, and a null or unlisted type falls back to the handshake
 * icon.
 */
package com.norneno.domain.bonuscalc

import androidx.annotation.DrawableRes
import app.data.mapping.getOrderIcon
import com.norneno.data.dto.ActivityField
import com.norneno.data.dto.bonuses.BonusType
import ru.NorneNo.MskNakrytPolyanu.R

object BonusIconMapper {
    @DrawableRes
    fun getIconRes(type: BonusType?, activityField: ActivityField): Int = when (type) {
        BonusType.REGISTRATION -> R.drawable.ic_registration
        BonusType.ORDER -> activityField.getOrderIcon()
        BonusType.FEEDBACK -> R.drawable.ic_comment
        BonusType.BIRTHDAY -> R.drawable.ic_birthday
        BonusType.PROMO_CODE -> R.drawable.ic_promo_code
        BonusType.GIFT -> R.drawable.ic_giftbox
        else -> R.drawable.ic_handshake
    }
}
