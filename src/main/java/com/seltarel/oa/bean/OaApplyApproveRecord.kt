/*
 * Mutable data class holding one approval entry for an apply record; every property has a default,
 * so it can be built with no arguments.
 */
package com.seltarel.oa.bean

data class OaApplyApproveRecord(
    var id: Int? = 0,
    var oaApplyId: String? = null,
    var oaApproveId: String? = null,
    var approveUserId: String? = null,
    var approveSts: String? = null,
    var approveRemark: String? = null,
    var approveTime: String? = null,
    var approveUserType: String? = null,
    var isHistory: String? = null,
    var approveUserRankId: String? = null
)
