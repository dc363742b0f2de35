/*
 * Keeps chat messages both in a memory list and under one stored key, wrapped in a holder object.
 * loadMessages reads storage only while the memory list is empty, saveMessages updates both, and
 * mergeMessages adds messages with unseen ids, sorts them by date.time ascending and saves the
 * result.
 */
package app.prefs

import app.data.mapping.isNullOrEmpty
import com.norneno.data.dto.chat.Message

object ChatPrefs : BasePreferences() {
	private var messages: ArrayList<Message> = arrayListOf()

	override val preferencesName: String
		get() = "chat_pref"

	override fun clear() {
		super.clear()
		messages = arrayListOf()
	}

	private class MessageHolder {
		var messages: ArrayList<Message> = arrayListOf()
	}

	fun loadMessages(): ArrayList<Message> {
		val result: ArrayList<Message>
		if (messages.isNullOrEmpty()) {
			val holder = getObject("KEY_1", MessageHolder::class.java)
			result = holder?.messages ?: arrayListOf()
		} else {
			result = messages
		}
		return result
	}

	fun saveMessages(value: ArrayList<Message>) {
		messages = value
		val holder = MessageHolder()
		holder.messages = value

		putString("KEY_1", toJson(holder))
	}

	fun mergeMessages(list: List<Message>) {
		// When the memory list is used, this is that same list object, so the adds below change it
		// directly.
		val oldMessages: ArrayList<Message> = loadMessages()
		val ids: List<Int> = oldMessages.map { it.id }

		for (message in list) {
			if (!ids.contains(message.id)) {
				oldMessages.add(message)
			}
		}

		if (oldMessages.size > 1) {
			oldMessages.sortWith(compareBy { it.date.time })
		}

		saveMessages(oldMessages)
	}
}
