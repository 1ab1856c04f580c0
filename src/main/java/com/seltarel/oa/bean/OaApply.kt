/*
 * Holds one application record as a mutable data class, with equality and copy derived from its
 * properties.
 */
package com.seltarel.oa.bean

/**
 * Every field is nullable; most default to null, while id defaults to 0 and oaApproveName and
 * applySts default to an empty string.
 */
data class OaApply(
    var id: Int? = 0,
    var applyNum: String? = null,
    var applyTitle: String? = null,
    var applyUserId: String? = null,
    var oaApproveId: String? = null,
    var oaApproveName: String? = "",
    var applyTime: String? = null,
    var applyUrgentLevel: String? = null,
    var applyBelongCompanyId: String? = null,
    var applySts: String? = "",
    var applyEndTime: String? = null,

    )
