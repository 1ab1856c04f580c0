/*
 * Holds leave-application details: message, application, images, files, forms, approvers and
 * comments. Every field defaults to null, so readers must check each one.
 */
package com.seltarel.oa.bean

import java.util.ArrayList

class LeaveDetailsDto {
    var message: MessageChild? = null
    var oaApply: OaApply? = null
    var images: List<ImageOrFileList>? = null
    var files: ArrayList<ImageOrFileList>? = null
    var oaApplyForms: List<OaApplyForms>? = null
    var oaApplyApproveUsers: List<OaApplyApproveUsers>? = null
    var commentList: List<CommentListData>? = null

}
