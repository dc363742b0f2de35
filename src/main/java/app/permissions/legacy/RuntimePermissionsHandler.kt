package app.permissions.legacy

import app.permissions.Permission

/** Asks the system for permissions and hands the results to the requests registered on it. */
interface RuntimePermissionsHandler {
    fun registerRequest(permissions: Array<out String>, listener: Listener)

    fun requestPermissions(permissions: Array<out String>)

    interface Listener {
        fun onPermissionsResult(result: List<Permission>)

        fun notifyGranted(permissions: Array<out String>): Boolean

        fun notifyDenied(permissions: Array<out String>): Boolean

        fun notifyRationale(permissions: Array<out String>): Boolean

        fun requestLegacy(permissions: Array<out String>): Boolean
    }
}
