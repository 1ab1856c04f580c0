/*
 * Describes one form field of an approval as a plain mutable class with no behaviour, where nested
 * rows sit in childForm and most properties start as null.
 */
package com.seltarel.oa.bean

class OaApproveFormListItem {

    var addId: String? = null
    var addTime: String?= null
    var delSts: String?= null
    var delId: String?= null
    var delTime: String?= null
    var oaApproveId: String?= null

    var id: Int? = 0
    var formTableType: String?= null
    var formGroupId: String?= null
    var formTitle: String?= null
    var formType: String?= null
    var formValue: String?= null
    var formPrompt: String?= null
    var options: String?= null
    /**
     * Unlike its neighbours, isMust starts as an empty string rather than null.
     */
    var isMust: String? = ""
    var isAbstract: String?= null
    var isPrint: String?= null
    var formTimeFormat: String?= null
    var formDurationPrompt: String?= null
    var formDurationTitle: String?= null
    var formBtimeTitle: String?= null
    var formEtimeTitle: String?= null
    var childForm: List<ChildFormItem>? = null

}
