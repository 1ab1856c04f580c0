/*
 * Holds the details for other application types: message, application, forms, history, attachments
 * and comments. The list fields start as empty lists, and only message and oaApply default to
 * null.
 */
package com.seltarel.oa.bean

import java.util.ArrayList

class LeaveOtherDetailsDto {
    var message: MessageChild? = null
    var oaApply: SelfApply? = null
    var erpApplyFormList: List<ErpApplyFormList> = ArrayList()
    var returnModelList: List<HistoryList> = ArrayList()
    var images: List<ImageOrFileList> = ArrayList()
    var files: ArrayList<ImageOrFileList> = ArrayList()
    var thisList: ArrayList<ImageOrFileList> = ArrayList()
    var otherList: ArrayList<ImageOrFileList> = ArrayList()
    var commentList: List<CommentListData> = ArrayList()
}
