package com.norneno.presentation.feature.feedback.view

/** Whose reviews a list shows: the client's own, or everyone's. */
enum class FeedbackUserType {
    FEEDBACK_USER, FEEDBACK_ALL
}
