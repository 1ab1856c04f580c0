package com.seltarel.oa.bean

/**
 * ERP 申请表单项实体
 */
data class ErpApplyFormList(
    var id: Int? = 0,
    var selfApplyId: String? = null,
    var recordId: String? = null,
    var formTitle: String? = null,
    var approveId: String? = null,
    var formValue: String? = null,
    var isAbstract: String? = null,
    var addId: String? = null,
    var addTime: String? = null,
    var isPrint: String? = null,
    var formGroupId: String? = null,
    var formType: String? = null,
    var formTableType: String? = null,
    var tableNum: String? = null,
    var childForm: List<ChildFormItem>? = null
)
