/*
 * Null-tolerant helpers for collections, maps and SparseArray, covering filtered adds and key
 * removal.
 */
package app.data.mapping

import android.util.SparseArray

fun <T : Any?> MutableCollection<T>.addAllChecked(items: List<T>, onlyMissing: Boolean) {
    if (onlyMissing) {
        // Membership is checked against this before anything is added, so duplicates within items
        // are all still added.
        addAll(items.filter { it !in this })
    } else {
        addAll(items)
    }
}

val Collection<*>?.isNotEmpty get() = !isNullOrEmpty()

fun Collection<*>?.isNullOrEmpty() = this == null || isEmpty()

fun <V> MutableMap<String, V>.removeKeysStartWith(keyStart: String) {
    keys.filter { it.startsWith(keyStart) }
        .forEach { remove(it) }
}

@JvmName("isNullOrEmptyCollection")
fun isNullOrEmpty(items: Collection<*>?) = items.isNullOrEmpty()

fun isEmptySparse(items: SparseArray<*>?) = items == null || items.size() == 0

fun <T> removeKeys(items: SparseArray<T>, keys: List<Int>) = keys.forEach { items.remove(it) }
