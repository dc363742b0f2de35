/*
 * Requests a page of feedback bounded by limit and lastReceiveId, then sorts the returned list by
 * date before handing it back. The user type picks which audience filter is sent to the server.
 */
package com.norneno.domain.command

import com.norneno.data.dto.feedback.FeedBack
import com.norneno.data.dto.feedback.FeedbackFor
import com.norneno.data.ws.response.FeedBackResponse
import com.norneno.presentation.feature.feedback.view.FeedbackUserType

class GetFeedBacksCommand(private val userType: FeedbackUserType,
                          private val limit: Int,
                          private val lastReceiveId: String?) : ApiRequest<FeedBackResponse>(FeedBackResponse::class.java) {

  override fun execute(): FeedBackResponse = getApi().getFeedback(limit, lastReceiveId, cacheTimestamp,
    (if (userType == FeedbackUserType.FEEDBACK_USER) FeedbackFor.CLIENT
    else FeedbackFor.ALL).getLowerName())
    .execute()
    .body()!!
    .apply { sortByDate(this) }

  /**
   * A null lastReceiveId is rendered as the text null, so such requests share one key per user
   * type and limit.
   */
  override fun cacheKey(): String = "GetFeedBacksCommand_$userType$limit$lastReceiveId"

  private fun sortByDate(response: FeedBackResponse) {
    // A null or empty list is returned as is, without sorting.
    if (response.feedBacks == null || response.feedBacks!!.isEmpty()) {
      return
    }

    val list = response.feedBacks!!

    list.sortWith(DateComparator())
  }

  class DateComparator : Comparator<FeedBack> {

    /**
     * Sorts ascending by date; compareValues puts a null date before any non-null date.
     */
    override fun compare(lhs: FeedBack, rhs: FeedBack): Int = compareValues(lhs.date, rhs.date)

  }

}
