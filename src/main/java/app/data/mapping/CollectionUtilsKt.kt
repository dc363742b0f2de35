package app.data.mapping

fun <T : Any?> MutableCollection<T>.addAllCheck(items: List<T>, onlyMissing: Boolean) {
    if (onlyMissing) {
        if (!containsAll(items)) {
            addAll(items)
        }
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
