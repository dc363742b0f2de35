package app.permissions.request

import app.permissions.Permission
import com.fondesa.kpermissions.request.runtime.nonce.PermissionNonce

/** A request of permissions and the callbacks that hear its outcome. */
abstract class BasePermissionRequest {
    interface Callback {
        fun onPermissionsResult(result: List<Permission>) {}
        fun onGranted(permissions: Array<out String>) {}
        fun onDenied(permissions: Array<out String>) {}
        fun onRationale(permissions: Array<out String>) {}
        fun onLegacyRequest(permissions: Array<out String>, nonce: PermissionNonce) {}
    }

    val listeners = mutableListOf<Callback>()
    var onGranted: Callback? = null
    var onDenied: Callback? = null
    var onRationale: Callback? = null
    var onLegacyRequest: Callback? = null

    abstract val permissionStatuses: List<Permission>

    abstract fun requestAgain()

    protected fun callbacks(): List<Callback> = listeners

    protected fun grantedCallback() = onGranted

    protected fun deniedCallback() = onDenied

    protected fun rationaleCallback() = onRationale

    protected fun legacyCallback() = onLegacyRequest
}
