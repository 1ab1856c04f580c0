/*
 * Pairs one apply record with its form entries; either may be null.
 */
package com.seltarel.oa.bean

data class RecordListItem(
    var oaApply: OaApplyItem? = null,
    var oaApplyFormList: List<OaApplyForms>? = null
)
