package com.seltarel.oa.bean

/**
 * The apply header of an ERP ("other") detail, with the payee bank account chosen for it.
 */
data class SelfApply(
    var applyRecordId: String? = null,
    var applySts: String? = null,
    var applyTitle: String? = null,
    var oaApproveId: String? = null,
    var companyId: String? = null,
    var companyName: String? = null,
    var contractType: Int? = null,
    var userName: String? = null,
    var headImg: String? = null,
    var bankName: String? = null,
    var bankCode: String? = null
)
