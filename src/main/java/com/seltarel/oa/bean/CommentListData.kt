/*
 * Holds one comment record as a plain mutable class, so it gets no generated equals or copy.
 */
package com.seltarel.oa.bean

class CommentListData {
    /**
     * Starts null, unlike the string fields, which start empty.
     */
    var applyAttachmentList: List<ImageOrFileList>? = null
    var id: String? = ""
    var oaApproveId: String? = ""
    var oaApplyId: String? = ""
    var fromUserId: String? = ""
    var toUserId: String? = ""
    var commentText: String? = ""
    var commentTime: String? = ""
    var comentImgsUrl: String? = ""
    var commentTitle: String? = ""
    var toUserName: String? = ""
    var fromUserName: String? = ""
    var headImg: String? = ""
}
