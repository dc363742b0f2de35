package com.norneno.presentation.feature.feedback.view

import com.norneno.data.dto.feedback.FeedBack

/** Opens a review in full (its photo and the answer) when its row is tapped. */
fun interface FeedbackBottomSheet {
    fun show(feedBack: FeedBack)
}
