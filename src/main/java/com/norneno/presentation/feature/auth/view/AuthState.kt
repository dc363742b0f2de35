package com.norneno.presentation.feature.auth.view

/** The sign-in step: enter the code, or the sign-up fields and the code. */
enum class AuthState {
    PIN, SIGN_UP
}
