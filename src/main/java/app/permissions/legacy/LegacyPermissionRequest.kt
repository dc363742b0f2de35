package app.permissions.legacy

import android.app.Activity
import app.permissions.Permission
import app.permissions.request.BasePermissionRequest
import app.permissions.status.PermissionStatusChecker
import com.fondesa.kpermissions.request.runtime.nonce.PermissionNonceGenerator

/**
 * Permission request which registers itself on a [RuntimePermissionsHandler] and
 * receives the results of the requested permissions through it.
 */
internal class LegacyPermissionRequest
/**
 * Creates an instance of [LegacyPermissionRequest].
 *
 * @param activity the host of the request.
 * @param permissions the target permissions that can be accepted or denied.
 * @param permissionNonceGenerator the [PermissionNonceGenerator] used with the handler to build the value passed to the legacy callback.
 * @param handler the handler that delivers the results to this request.
 */
@Deprecated(
        message = "Use the constructor (Activity, Array<out String>, RuntimePermissionsHandler) instead."
)
constructor(
        private val activity: Activity,
        private val permissions: Array<out String>,
        private val permissionNonceGenerator: PermissionNonceGenerator,
        private val handler: RuntimePermissionsHandler
) : BasePermissionRequest(), RuntimePermissionsHandler.Listener {

    // Registers during construction, so the handler holds this request from the moment it exists.
    init {
        handler.registerRequest(permissions, this)
    }

    // Read from the activity on every access, not cached.
    override val permissionStatuses: List<Permission>
        get() = PermissionStatusChecker.statuses(activity, permissions.asList())

    override fun onPermissionsResult(result: List<Permission>) {
        callbacks().forEach { it.onPermissionsResult(result) }
    }

    // Asks again for the permissions given at construction, not for a subset.
    override fun requestAgain() {
        handler.requestPermissions(permissions)
    }

    // Each notify method returns false when no callback of that kind is set, and true only after
    // invoking it.
    override fun notifyGranted(permissions: Array<out String>): Boolean {
        val callback = grantedCallback() ?: return false
        callback.onGranted(permissions)
        return true
    }

    override fun notifyDenied(permissions: Array<out String>): Boolean {
        val callback = deniedCallback() ?: return false
        callback.onDenied(permissions)
        return true
    }

    override fun notifyRationale(permissions: Array<out String>): Boolean {
        val callback = rationaleCallback() ?: return false
        callback.onRationale(permissions)
        return true
    }

    override fun requestLegacy(permissions: Array<out String>): Boolean {
        val callback = legacyCallback() ?: return false
        val nonceGenerator = checkNotNull(permissionNonceGenerator) {
            "The nonce generator is necessary with the legacy API."
        }
        // The nonce is built from the constructor's permissions, while the callback receives the
        // permissions passed to this method.
        val requestCode = nonceGenerator.generateNonce(handler, this.permissions)
        callback.onLegacyRequest(permissions, requestCode)
        return true
    }
}
