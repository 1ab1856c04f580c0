/*
 * Mutable data class for one form entry of an apply record, with optional nested child items; all
 * properties have defaults, so it can be created empty.
 */
package com.seltarel.oa.bean

data class OaApplyForms(
    var id: Int? = 0,
    var oaApplyId: String? = null,
    var oaApproveId: String? = null,
    var formTitle: String? = null,
    var formValue: String? = null,
    var isAbstract: String? = null,
    var addId: String? = null,
    var isPrint: String? = null,
    var addTime: String? = null,
    var formType: String? = null,
    var formTableType: String? = null,
    var oaApproveFormId: Int = 0,
    var childForm: List<ChildFormItem>? = null
)
