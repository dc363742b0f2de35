package com.norneno.data.dto.auth

import com.norneno.data.dto.Gender
import com.norneno.data.dto.JsonCreator
import com.norneno.data.dto.JsonParcelable
import com.norneno.presentation.feature.auth.view.AuthType

/** What the sign-in screens collected: phone, the sign-up fields, captcha, code and how the code comes. */
data class AuthDto(
    var phone: String? = null,
    var name: String? = null,
    var birthday: String? = null,
    var gender: Gender? = null,
    var captcha: String? = null,
    var code: String? = null,
    var referralCode: String? = null,
    var type: AuthType = AuthType.CALL,
) : JsonParcelable() {
    companion object {
        @JvmField
        val CREATOR = JsonCreator(AuthDto::class.java)
    }
}
