/*
 * Plain mutable class, not a data class, so it gets no generated equals, hashCode or copy; it
 * holds approver settings for an apply and approve id, plus a nested user list.
 */
package com.seltarel.oa.bean

class OaApplyApproveUsers {

    var id: Int? = 0

    var addId: String? = null

    var addTime: String? = null

    var approveRank: String? = null

    var approveUserType: String? = null

    /**
     * isDelete is the only field here that cannot be null; it starts as false.
     */
    var isDelete: Boolean = false

    var multipleApprovePattern: String? = null

    var oaApplyId: String? = null

    var oaApproveId: String? = null

    var oaApproveUserIds: String? = null

    var oaApproveUserType: String? = null

    var usersModelList: List<UsersModelList>? = null
}
