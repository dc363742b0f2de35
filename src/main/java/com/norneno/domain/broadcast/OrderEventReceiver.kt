/*
 * Routes three app-specific broadcast actions to abstract callbacks and provides companion helpers
 * that send the same broadcasts. A subclass registers itself with the filter from
 * createIntentFilter, and onReceive then dispatches on the intent's action. The sending helpers in
 * the companion use the same action strings and the "KEY_MESSAGE" extra that onReceive reads, so
 * both sides must change together.
 */
package com.norneno.domain.broadcast

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter

abstract class OrderEventReceiver : BroadcastReceiver() {

    private val actions =
        listOf("com.norneno.CHANGE_STATUS_ORDER", "com.norneno.BONUSES_EXPIRATION", "com.norneno.NEW_SPECIAL_OFFER")

    fun createIntentFilter(): IntentFilter {
        val filter = IntentFilter()

        actions.forEach { action ->
            filter.addAction(action)
        }

        return filter
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        // A null intent is ignored, and an action outside the three known ones falls through the
        // when without calling any callback.
        if (intent == null) return

        when (intent.action) {
            "com.norneno.BONUSES_EXPIRATION" -> {
                // A bonus-expiration broadcast without the message extra is dropped, so
                // onBonusesExpired always gets a non-null text.
                val message = intent.getStringExtra("KEY_MESSAGE") ?: return
                onBonusesExpired(message)
            }

            "com.norneno.CHANGE_STATUS_ORDER" -> {
                onOrderStatusChanged()
            }

            "com.norneno.NEW_SPECIAL_OFFER" -> {
                onNewSpecialOffer()
            }
        }
    }

    abstract fun onOrderStatusChanged()

    abstract fun onBonusesExpired(message: String)

    abstract fun onNewSpecialOffer()

    companion object EventSender {

        fun sendBonusesExpiration(context: Context, message: String?) {
            // A null message sends nothing at all, which matches the receiver dropping bonus
            // broadcasts that carry no text.
            message?.let { text ->
                val intent = Intent()
                intent.action = "com.norneno.BONUSES_EXPIRATION"
                intent.putExtra("KEY_MESSAGE", text)
                context.sendBroadcast(intent)
            }
        }

        fun sendOrderStatusChange(context: Context) {
            val intent = Intent()
            intent.action = "com.norneno.CHANGE_STATUS_ORDER"
            context.sendBroadcast(intent)
        }

        fun sendNewSpecialOffer(context: Context) {
            val intent = Intent()
            intent.action = "com.norneno.NEW_SPECIAL_OFFER"
            context.sendBroadcast(intent)
        }
    }
}
