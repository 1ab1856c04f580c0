/*
 * Carries one form item's settings and entered value as a mutable record; every property has a
 * default, so an empty instance can be built without arguments.
 */
package com.seltarel.oa.bean

/**
 * As a data class, equality and hashCode cover all properties; only formType, id and
 * oaApproveFormId are non-null.
 */
data class ChildFormItem(
    var oaApproveId: String? = "",
    var delSts: String? = "",
    var formType: String= "",
    var addTime: String? = "",
    var formTitle: String? = "",
    var isPrint: String? = "",
    var isAbstract: String? = "",
    var formGroupId: String? = "",
    var formPrompt: String? = "",
    var isMust: String? = "",
    var delId: String? = "",
    var options: String? = "",
    var addId: String? = "",
    var delTime: String? = "",
    var id: Int = 0,
    var formDesc: String? = "",
    var formDescHref: String? = "",
    var formDescIsShow: String? = "",
    var formBtimeTitle: String? = "",
    var formEtimeTitle: String? = "",
    var formDurationTitle: String? = "",
    var formTimeFormat: String? = "",
    var formDurationPrompt: String? = "",
    var formValue: String? = "",
    var formTableType: String? = "",
    var oaApproveFormId: Int = 0,
    var tableNum: String? = "",

    )
