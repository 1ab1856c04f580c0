/*
 * Logs a user in and, when the server returns no tenant list, stores the session and profile
 * locally and registers a push alias for the device. login sends the account, password, tenant and
 * a device label chosen by vendor checks in a fixed order, falling back to the raw model. When the
 * response lists tenants, the view is asked to show them and nothing is stored. Otherwise the
 * token becomes a shared HTTP header, saveUserInfo writes a UserInfoEntity to the local database,
 * and shared preferences receive the session fields.
 */
package app.presenter

import android.text.TextUtils
import androidx.lifecycle.LifecycleOwner
import push.PushManager
import app.util.RomChecker
import app.util.DeviceUtils
import app.util.SharedPrefsUtils
import contract.LoginView
import com.seltarel.oa.bean.LoginInfoDto
import com.seltarel.oa.bean.UserInfoEntity
import com.seltarel.oa.common.HaoYaoApplication
import com.seltarel.oa.db.GreenDaoManager
import com.seltarel.oa.http.AppHttpCallback
import com.seltarel.oa.http.HttpData
import com.hjq.http.EasyConfig
import com.hjq.http.EasyHttp
import com.xiaomi.mipush.sdk.MiPushClient
import dialog.BasePresenter
import okhttp3.Call

class LoginPresenter(private var lifecycleOwner: LifecycleOwner) :
    BasePresenter<LoginView>() {

    //save user info to local sqlite
    private fun saveUserInfo(dto: LoginInfoDto) {
        // Empty or null text fields become "" rather than null, except name, which stays unset
        // when the server sends none.
        val userInfo = UserInfoEntity()
        if (!TextUtils.isEmpty(dto.name)) {
            userInfo.name = dto.name
        }
        if (!TextUtils.isEmpty(dto.headImg)) {
            userInfo.headImg = dto.headImg
        } else {
            userInfo.headImg = ""
        }
        if (!TextUtils.isEmpty(dto.deptName)) {
            userInfo.deptName = dto.deptName
        } else {
            userInfo.deptName = ""
        }
        if (!TextUtils.isEmpty(dto.duty)) {
            userInfo.duty = dto.duty
        } else {
            userInfo.duty = ""
        }
        if (!TextUtils.isEmpty(dto.wxOpenid)) {
            userInfo.wxOpenid = dto.wxOpenid
        } else {
            userInfo.wxOpenid = ""
        }
        // userId is copied only when it is positive; otherwise the entity keeps its default.
        if (dto.id > 0) {
            userInfo.userId = dto.id
        }
        // Role names are joined with "/" in list order, so [A, B, C] gives "A/B/C". An empty list
        // gives "", and a null list leaves roleModels unset.
        val sb = StringBuilder()
        val roleModels = dto.roleModels
        if (roleModels != null) {
            if (!roleModels.isEmpty()) {
                for (i in roleModels.indices) {
                    if (i < roleModels.size - 1) {
                        sb.append(roleModels[i].roleName).append("/")
                    } else {
                        sb.append(roleModels[i].roleName)
                    }
                }
                userInfo.roleModels = sb.toString()
            } else {
                userInfo.roleModels = ""
            }
        }
        GreenDaoManager.getInstance(HaoYaoApplication.getInstance()).insertUserInfo(userInfo)
    }

    fun login(
        userName: String,
        password: String,
        userAlias: String,
        tenantId: String?
    ) {
        val params: MutableMap<String, Any?> = HashMap()
        params["account"] = userName
        params["oldPassword"] = password
        params["tenantId"] = tenantId
        val device = DeviceUtils.getDeviceModel()
        // The checks run in order, so a device matching an earlier check gets that label even if a
        // later check would also match. The fallback sends the model string from DeviceUtils.
        if (RomChecker.isXiaomiDevice()) {
            params["device"] = "小米"
        } else if (RomChecker.hasManufacturer()) {
            params["device"] = "华为"
        } else if (RomChecker.isHonorDevice()) {
            params["device"] = "荣耀"
        } else {
            params["device"] = device
        }
        params["userAlias"] = userAlias
        EasyHttp.post(lifecycleOwner)
            .api("app/login/toLogin")
            .body(params)
            .request(object : AppHttpCallback<HttpData<LoginInfoDto>>() {
                override fun onSucceed(result: HttpData<LoginInfoDto>) {
                    if (result.data != null) {
                        // A null or empty tenantList means the login is complete. A non-empty list
                        // goes to the view, and all the storage below is skipped.
                        val tenantIds = result.data!!.tenantList
                        if (tenantIds == null || tenantIds.isEmpty()) {
                            // Adding the token as an appToken header on the global EasyConfig
                            // makes later EasyHttp requests carry it.
                            EasyConfig.getInstance()
                                .addHeader("appToken", result.data?.token)
                            saveUserInfo(result.data as LoginInfoDto)
                            SharedPrefsUtils.putString(
                                "companyName",
                                result.data?.tenantName
                            )
                            SharedPrefsUtils.putBoolean("isLogin", true)
                            SharedPrefsUtils.putString("token", result.data?.token)
                            SharedPrefsUtils.putString("account", result.data?.account)
                            // The stored password is the one the user typed, not a value from the
                            // server.
                            SharedPrefsUtils.putString("password", password)
                            SharedPrefsUtils.putString("userName", result.data?.name)
                            SharedPrefsUtils.putString("headUrl", result.data?.headImg)
                            SharedPrefsUtils.putInt("userId", result.data!!.id)
                            SharedPrefsUtils.putString("tenantId", result.data?.tenantId)
                            // Push registration follows the same vendor order as the device label.
                            // The first branch sets the alias through MiPushClient. Devices where
                            // hasManufacturer is true get no alias here. Any other device with a
                            // non-empty alias goes through PushManager.
                            if (RomChecker.isXiaomiDevice()) {
                                SharedPrefsUtils.putString(
                                    "registrationID",
                                    userAlias
                                )
                                MiPushClient.setAlias(
                                    HaoYaoApplication.getInstance(),
                                    userAlias,
                                    null
                                )
                            } else if (!RomChecker.hasManufacturer() && !TextUtils.isEmpty(
                                    userAlias
                                )
                            ) {
                                // The alias is stored as registrationID before the PushManager
                                // request is sent, whatever that request's outcome.
                                SharedPrefsUtils.putString(
                                    "registrationID",
                                    userAlias
                                )
                                val param = PushManager.PushParam()
                                param.isAliasAction = true
                                param.action = 2
                                param.alias = userAlias
                                PushManager.getInstance().send(
                                    HaoYaoApplication.getInstance(),
                                    100,
                                    param
                                )
                            }
                            // The view receives the server's message text, not a fixed string.
                            view?.onLoginSuccess(result.message)
                        } else {
                            // Neither the token nor any preference has been written at this point.
                            view?.showTenantList(result.data?.tenantList)
                        }
                    }
                }

                override fun onFail(e: Exception?) {
                    view?.onLoginError(e?.message.toString())
                }

                // The view's dialog brackets the request: it is shown at start and dismissed at
                // end, whether the call succeeds or fails.
                override fun onStart(call: Call?) {
                    view?.dialog?.show()
                }

                override fun onEnd(call: Call?) {
                    view?.onDismiss()
                }
            })
    }

}
