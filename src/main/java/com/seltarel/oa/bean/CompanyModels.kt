package com.seltarel.oa.bean

/**
公司列表Model
 */
data class CompanyModels(
    var companyName: String? = null,
    var id: Int? = 0
)
