package app.permissions.status

import android.app.Activity
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import app.permissions.Permission

object PermissionStatusChecker {
    fun statuses(activity: Activity, permissions: List<String>): List<Permission> =
        permissions.map { Permission(it, ContextCompat.checkSelfPermission(activity, it) == PackageManager.PERMISSION_GRANTED) }
}
