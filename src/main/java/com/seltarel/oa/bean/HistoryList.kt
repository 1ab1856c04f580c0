/*
 * Holds one entry of an approval history: who approved or is assigned, with their duty, rank and
 * avatar, the remark, status and time, plus the nested UsersModelList users.
 */
package com.seltarel.oa.bean

/**
 * approveUsersId defaults to an empty string; every other text field defaults to null.
 */
data class HistoryList(
    var approveUsersId: String? = "",
    var approveName: String? = null,
    var approveUserName: String? = null,
    var duty: String? = null,
    var headImg: String? = null,//头像
    var approveUserType: String? = null,
    var devCount: String? = null,
    var approveRemark: String? = null,
    var approveSts: String? = null,
    var rank: String? = null,
    var approveId: String? = null,
    var recordId: String? = null,
    var userVoList: List<UsersModelList>? = null,
    var approveTime: String? = null,
    var isDelete: Boolean = false
)
