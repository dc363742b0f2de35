/*
 * Keeps the basket under one key and refuses every save until loadBasket has run at least once, so
 * a save before the first load is dropped.
 */
package app.prefs

import com.norneno.domain.Basket
import com.norneno.domain.BasketData

object BasketPrefs : BasePreferences() {
	private var loaded: Boolean = false

	override val preferencesName: String
		get() = "basket_pref"

	fun loadBasket(): BasketData? {
		return try {
			// The flag is set before the read, so a read that throws still unlocks saving.
			loaded = true
			getObject("KEY_1", BasketData::class.java)
		} catch (ignored: Exception) {
			return null
		}
	}

	fun saveBasket(basket: Basket?) {
		// Сохраняем только после того, как корзина была загружена
		if (!loaded) return

		putString("KEY_1", toJson(basket?.toBasketData()))
	}
}
