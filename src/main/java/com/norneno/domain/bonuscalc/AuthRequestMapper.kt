/*
 * Builds the Gson JSON body for a sign-in request from an AuthDto, and toJson simply delegates to
 * buildAuthRequest.
 */
package com.norneno.domain.bonuscalc

import com.norneno.data.dto.auth.AuthDto
import com.norneno.presentation.feature.auth.view.AuthType
import com.google.gson.JsonObject
import java.util.Locale

object AuthRequestMapper {

    /**
     * action is always "sign_in". Every other field is added only when non-null, so absent values
     * are left out rather than sent as JSON null.
     */
    fun buildAuthRequest(authDto: AuthDto): JsonObject = JsonObject().apply {
        addProperty("action", "sign_in")
        authDto.phone?.let { addProperty("phone", it) }
        authDto.name?.let { addProperty("name", it) }
        // Uses the enum constant's name lowercased with Locale.US, so a constant named MALE
        // becomes "male" whatever the device locale.
        authDto.gender?.let { addProperty("gender", it.name.lowercase(Locale.US)) }
        authDto.birthday?.let { addProperty("date_of_birth", it) }
        authDto.captcha?.let { addProperty("captcha", it) }
        authDto.code?.let { addProperty("code", it) }
        authDto.referralCode?.let { addProperty("referral_code", it) }
        // SMS-type requests also carry sms_code_force as the string "1".
        if (authDto.type == AuthType.SMS) addProperty("sms_code_force", "1")
    }

    fun toJson(authDto: AuthDto): JsonObject = buildAuthRequest(authDto)
}
