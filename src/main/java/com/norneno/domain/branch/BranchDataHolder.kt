/*
 * Process-wide singleton keeping one branch response until clear() or a new set;
 * clearOfferParameters resets each special offer in place and does nothing when the data or its
 * offers are null.
 */
package com.norneno.domain.branch

import com.norneno.data.ws.response.BranchDataResponse

object BranchDataHolder {
    var branchData: BranchDataResponse? = null
        @JvmName("branchData") get
        private set

    fun getBranchData() = branchData

    fun setBranchData(branchData: BranchDataResponse) {
        this.branchData = branchData
    }

    fun clearOfferParameters() {
        branchData?.specialOffers?.forEach {
            it.clearOnlineParameters()
        }
    }

    fun clear() {
        branchData = null
    }
}
