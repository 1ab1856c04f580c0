/*
 * Every parameter has a default, so a role can be built with no arguments.
 */
package com.seltarel.oa.bean

data class RoleModelsItem(
    val roleName: String = "",
    val id: Int = 0
)
