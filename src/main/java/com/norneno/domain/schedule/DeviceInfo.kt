package com.norneno.domain.schedule

import android.annotation.SuppressLint
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.provider.Settings
import com.norneno.domain.App
import java.util.UUID

object DeviceInfo {
    private val context get() = App.getInstance()

    fun getPackageName(): String = context.packageName

    /** A stable UUID made from [text]. */
    fun formatUuid(text: String): String = UUID.nameUUIDFromBytes(text.toByteArray()).toString()

    fun isTablet(): Boolean =
        context.resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK >= Configuration.SCREENLAYOUT_SIZE_LARGE

    fun hasCamera(): Boolean = context.packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)

    @SuppressLint("HardwareIds")
    fun getAndroidId(): String? = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
}
