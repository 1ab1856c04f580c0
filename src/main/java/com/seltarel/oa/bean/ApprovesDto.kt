package com.seltarel.oa.bean

/**
 * [ApprovesDto] 审批
 * @property oaApproveList List<OaApproveListItem>
 * @property oaApproveGroupName String
 * @property id Int
 */
data class ApprovesDto(
    val oaApproveList: List<OaApproveListItem>?,
    val oaApproveGroupName: String = "",
    val id: Int = 0,
)
