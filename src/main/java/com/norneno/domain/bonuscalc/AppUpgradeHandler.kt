package com.norneno.domain.bonuscalc

import app.prefs.LocationPrefs
import app.prefs.UserSession
import com.crashlytics.CrashlyticsManager
import com.norneno.data.dto.textdata.TextDataModelName
import com.norneno.domain.controller.CacheControl

/**
 * Обрабатывает миграцию данных при обновлении приложения:
 * - полный сброс настроек контроллера по запросу;
 * - сброс кэша контроллера в эмуляторе и для старых версий;
 * - очистку телефона пользователя, не соответствующего паттерну.
 */
class AppUpgradeHandler(private val norneNoController: CacheControl) {

    private fun refreshController() {
        norneNoController.clearCache()
    }

    private fun clearInvalidSenderPhone() {
        try {
            val userSession = UserSession
            val userPhone = userSession.user.phone

            // A null or empty phone skips the pattern check, so nothing is cleared.
            if (userPhone != null && userPhone.isNotEmpty()) {
                val mapper = PersonalFieldMapper()
                val invalidPhone = mapper.isInvalidPattern(
                    TextDataModelName.SENDER_PHONE,
                    userPhone,
                    LocationPrefs.getPhonePattern()
                )

                if (invalidPhone) {
                    userSession.clearPhone()
                }
            }
        } catch (npe: NullPointerException) {
            // A NullPointerException in the check is logged and swallowed. The phone stays
            // unchanged and the upgrade carries on.
            CrashlyticsManager.logThrowable(npe)
        }
    }

    /**
     * A full reset wins over everything else. It returns before the emulator cache clear and
     * before any version migration.
     */
    fun onUpgrade(oldVersion: Int, resets: Boolean) {
        // Полный сброс настроек контроллера.
        if (resets) {
            norneNoController.resetAllSettings()
            return
        }

        // В эмуляторе сбрасываем кэш контроллера.
        if (EmulatorDetector.isEmulator()) {
            refreshController()
        }

        // При нулевой версии миграция не выполняется.
        if (oldVersion == 0) {
            // With oldVersion 0, no version migration runs. The emulator cache clear above has
            // already happened by this point.
            return
        }

        if (oldVersion < 2021011400) {
            // Очищаем телефон, если он больше не соответствует паттерну.
            clearInvalidSenderPhone()
            // Сбрасываем сохранённые данные локации.
            LocationPrefs.clearLegacyData()
        }

        if (oldVersion < 2021011400) {
            refreshController()
        }
    }
}
