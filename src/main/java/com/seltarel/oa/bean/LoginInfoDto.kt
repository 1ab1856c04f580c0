/*
 * Holds a signed-in user's profile, token, tenant and role data as mutable properties.
 */
package com.seltarel.oa.bean

/**
 * Only roleModels and tenantList lack defaults, so every caller must pass them, even as null.
 */
class LoginInfoDto(
        var deptName:String="",
        var headImg:String="",
        var roleModels:List<RoleModelsItem>?,
        var sexDesc:String="",
        var wxOpenid:String="",
        var sex:String="",
        var name:String="",
        var mobile:String="",
        var duty:String="",
        var id:Int=0,
        var tenantId:String="",
        var tenantName:String="",
        var account:String="",
        var token:String="",
        var tenantList:List<TenantBean>?
)
