package com.norneno.presentation.feature.auth.view

/** How the sign-in code comes: by a call (its last digits), by SMS, or by SMS after a call. */
enum class AuthType {
    CALL, SMS, NEXT_SMS
}
