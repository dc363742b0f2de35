/*
 * Decides whether an order may be placed now, using regional settings, the branch type in
 * LocationPrefs and whether DeliveryCalculator reports delivery or pickup open.
 * checkOrderAvailability is the entry point that shows UI: it runs isOrderingAllowed first, then
 * branch-specific checks, and shows a dialog and returns false at the first failure. Every value
 * is read from the preference objects on each call, and nothing is cached.
 */
package com.norneno.domain.bonuscalc

import android.content.Context
import app.data.mapping.isNullOrEmpty
import app.data.mapping.showConfirmDialog
import app.data.mapping.showOrderingBlocked
import app.prefs.LocationPrefs
import app.prefs.SettingsPreferences
import app.ui.dialog.addOkButton
import com.norneno.data.dto.settings.PreOrderSettings
import com.norneno.data.dto.settings.isAlways
import com.norneno.data.dto.settings.isEnable
import com.norneno.data.dto.settings.isOnlyWork
import ru.NorneNo.MskNakrytPolyanu.R

object OrderAvailability {
    /**
     * Read anew on each access; null whenever the regional settings or their pre-order part are
     * absent.
     */
    val preOrderSettings: PreOrderSettings?
        get() = SettingsPreferences.regionalSettings?.preOrderSettings

    /**
     * Проверяет возможность создания предзаказа по времени для доставки
     */
    private fun isPreOrderAllowedForDelivery(): Boolean =
        isDeliveryMode() && isEnable(preOrderSettings) && isAlways(preOrderSettings) ||
                !isDeliveryMode() && isEnable(preOrderSettings) && !isOnlyWork(preOrderSettings)

    /**
     * Mirrors the delivery rule, with pickup hours in place of delivery hours.
     */
    private fun isPreOrderAllowedForPickup(): Boolean =
        isPickupMode() && isEnable(preOrderSettings) && isAlways(preOrderSettings) ||
            !isPickupMode() && isEnable(preOrderSettings) && !isOnlyWork(preOrderSettings)

    /**
     * Проверяет возможность заказа по общим настройкам
     * Возвращает true, если заказ разрешен, иначе false
     */
    fun checkOrderAvailability(context: Context): Boolean {
        // The global check runs first, so a blocked app or a closed service without pre-order
        // never reaches the branch dialogs.
        if (!isOrderingAllowed()) {
            context.showOrderingBlocked()
            return false
        } else {
            val isPreOrderAllowed = isPreOrderAllowed()
            // A pickup branch with pickup closed, or a district branch with delivery closed,
            // passes only if pre-order is allowed. The empty pickup-address check runs only after
            // both of these pass.
            if (LocationPrefs.isPickupAddressBranch() && !isPickupMode() && !isPreOrderAllowed) {
                context.showConfirmDialog(R.string.error_shop_pickup_closed) {
                    addOkButton { }
                }
                return false
            } else if (LocationPrefs.isDistrictBranch() && !isDeliveryMode() && !isPreOrderAllowed) {
                context.showConfirmDialog(R.string.error_shop_delivery_closed) {
                    addOkButton { }
                }
                return false
            } else if (LocationPrefs.isPickupAddressBranch() && isNullOrEmpty(LocationPrefs.pickupAddresses)) {
                context.showConfirmDialog(R.string.personal_info_not_pickup_address) {
                    addOkButton { }
                }
                return false
            }
        }
        return true
    }

    /**
     * @return true, если в данный момент доставка доступна
     */
    fun isDeliveryMode(): Boolean = DeliveryCalculator.isDeliveryOpen()

    /**
     * @return true, если в данный момент самовывоз доступен
     */
    fun isPickupMode(): Boolean = DeliveryCalculator.isPickupOpen()

    /**
     *  Проверяет возможность создания предзаказа
     *  Возвращает true, если предзаказ разрешен, иначе false
     */
    fun isPreOrderAllowed(): Boolean {
        // The branch type decides which service's hours govern pre-order.
        return if (LocationPrefs.isPickupAddressBranch()) {
            isPreOrderAllowedForPickup()
        } else {
            isPreOrderAllowedForDelivery()
        }
    }

    /**
     * With isDelivery null, either open service is enough; true requires delivery open and false
     * requires pickup open. An enabled pre-order that fails isOnlyWork allows ordering regardless
     * of hours. isBlockApp true overrides everything, while missing settings count as not blocked.
     * For example, isDelivery true with delivery closed, pickup open and pre-order disabled
     * returns false.
     */
    fun isOrderingAllowed(isDelivery: Boolean? = null): Boolean {
        val settings = SettingsPreferences.regionalSettings
        val isAppBlocked = settings?.info?.options?.isBlockApp
        return isAppBlocked != true && (
            isDeliveryMode() && isDelivery != false ||
                    isPickupMode() && isDelivery != true ||
                    isEnable(preOrderSettings) && !isOnlyWork(preOrderSettings)
            )
    }

    /**
     * Same as isOrderingAllowed with isDelivery null, so either open service is accepted.
     */
    fun isOrderingAllowedDefault(): Boolean = isOrderingAllowed()
}
