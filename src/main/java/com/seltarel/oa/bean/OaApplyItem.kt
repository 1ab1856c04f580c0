/*
 * Carries one apply record as a data class, so equality and copies use all fifteen fields; the
 * fields default to zero or empty strings.
 */
package com.seltarel.oa.bean

data class OaApplyItem(
    var id: Int? = 0,
    var applyId: Int? = 0,
    var applyNum: String? = "",
    var applyTitle: String? = "",
    var applyUserId: String? = "",
    var oaApproveId: String? = "",
    var applyTime: String? = "",
    var applyUrgentLevel: String? = "",
    var applyBelongCompanyId: String? = "",
    var applySts: String? = "",
    var name: String? = "",
    var headImg: String? = "",
    var applyType: String = "",
    var applyRecordId: String = "",
    var applyUserName: String? = ""
)
