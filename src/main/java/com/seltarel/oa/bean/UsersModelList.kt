package com.seltarel.oa.bean

/**
 * One approver of an approval node, with the record of his decision.
 */
data class UsersModelList(
    var id: Int? = null,
    var name: String? = null,
    var headImg: String? = null,
    var duty: String? = null,
    var oaApplyApproveRecord: OaApplyApproveRecord? = null
)
