/*
 * Groups an optional applyUser with three nullable lists; only applyUser is mutable and has a
 * default, so callers must pass all three lists.
 */
package com.seltarel.oa.bean

data class ApproveDetailsDto(
    var applyUser : ApplyUser ?= null,
    val companyModels: List<CompanyModels>?,
    val oaApproveFormList: List<OaApproveFormListItem>?,
    val oaApproveUsersList: List<OaApproveUsersListItem>?
)
