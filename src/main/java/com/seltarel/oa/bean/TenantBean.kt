package com.seltarel.oa.bean

/**
 * A company (tenant) of the account, with its count of unread messages.
 */
data class TenantBean(
    var id: String? = null,
    var tenantName: String? = null,
    var count: Int? = 0
)
