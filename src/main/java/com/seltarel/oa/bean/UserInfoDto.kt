package com.seltarel.oa.bean

/**
 * A row of the profile screen: its label and its value, an image URL for type 1, text for type 2.
 */
class UserInfoDto(var leftResult: String?, var rightTextOrImageUrl: String?, var type: Int)
