package com.norneno.data.dto.push

/** Kind of a push message. */
enum class PushType { CHANGE_STATUS_ORDER, BONUSES_EXPIRATION, NEW_SPECIAL_OFFER }

/** The mark of a review sent from a push or the side menu: the review mark itself. */
typealias FeedbackType = com.norneno.data.dto.feedback.FeedBackType
