/*
 * Wraps a map of event parameters and exposes category, action and label as string views over
 * three reserved keys. Equality and hashing depend only on that map. The nested Builder fills the
 * map through chained calls.
 */
package app.analytics.event

class AnalyticsEvent(val params: Map<String, Any>) {

    /**
     * A missing key or a value that is not a String reads as an empty string rather than null.
     */
    val category: String
        get() = params["category"] as? String ?: ""

    val action: String
        get() = params["action"] as? String ?: ""

    val label: String
        get() = params["label"] as? String ?: ""

    override fun equals(other: Any?): Boolean {
        return this === other || other is AnalyticsEvent && this.params == other.params
    }

    override fun hashCode(): Int {
        return this.params.hashCode()
    }

    override fun toString(): String {
        return "AnalyticsEvent(params=$params)"
    }

    class Builder {
        private var params = mutableMapOf<String, Any>()

        fun setCategory(category: String) = apply { params["category"] = category }

        fun setAction(action: String) = apply { params["action"] = action }

        fun setLabel(label: String) = apply { params["label"] = label }

        /**
         * Writes into the same map as the setters, so putParam("label", 5) replaces setLabel's
         * value, and label then reads as "".
         */
        fun putParam(key: String, value: Any) = apply { params[key] = value }

        fun build() = AnalyticsEvent(params)
    }
}
