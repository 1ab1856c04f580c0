/*
 * Mutable holder of three nullable approver strings, each starting as null.
 */
package com.seltarel.oa.bean

class ApplyApproveUserDto {
    //审批人
    var oaApproveUserType: String? = null
    var multipleApprovePattern: String? = null
    var oaApproveUserIds: String? = null
}
