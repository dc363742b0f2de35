// Stand-in for KPermissions' legacy nonce API (PermissionNonceGenerator, PermissionNonce), which the served
// KPermissions 3.3.0 no longer has: only what LegacyPermissionRequest calls. A nonce is the request it was made for.
package com.fondesa.kpermissions.request.runtime.nonce

class PermissionNonce(val listener: Any, val permissions: Array<out String>)

class PermissionNonceGenerator {
    fun generateNonce(listener: Any, permissions: Array<out String>) = PermissionNonce(listener, permissions)
}
