package app.permissions

/** A permission of the app and whether the user has granted it. */
data class Permission(val name: String, val isGranted: Boolean)
