/*
 * Every parameter has a default, so a search result can be built with no arguments.
 */
package com.seltarel.oa.bean

data class SearchUserDto(
    var headImg: String = "",
    var name: String = "",
    var duty: String = "",
    var id: Int = 0
)
