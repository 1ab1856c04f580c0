package com.seltarel.oa.bean

/**
 * The newest app version (oa/version/getRecord): isMust 1 forces the update.
 */
class UpdateVersionDto(
    var version: String? = null,
    var versionNumber: Int = 0,
    var versionDesc: String? = null,
    var isMust: Int = 0,
    var packageUrl: String? = null
)
