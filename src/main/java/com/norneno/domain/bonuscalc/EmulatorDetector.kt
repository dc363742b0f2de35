package com.norneno.domain.bonuscalc

import android.os.Build
import com.norneno.domain.schedule.DeviceInfo
import java.util.Locale

/**
 * Null Build fields count as no match, and the model check lowercases with Locale.US, so
 * "Emulator" also matches.
 */
object EmulatorDetector {
    // The fixed Android ID is treated as an emulator sign, as are Genymotion and "emulator" models
    fun isEmulator(): Boolean =
        "9774d56d682e549c".equals(DeviceInfo.getAndroidId()) ||
                Build.MANUFACTURER?.contains("Genymotion") == true ||
                Build.MODEL?.lowercase(Locale.US)?.contains("emulator") == true
}
