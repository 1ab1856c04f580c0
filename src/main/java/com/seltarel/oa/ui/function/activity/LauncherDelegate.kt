/*
 * Acts as the launch screen. setupView reads any notification payload, withholds push SDK
 * collection authorization, and after a two-second delay shows the agreement dialog on first run
 * or initializes push and continues. Once the user has agreed, the chain is checkGuide, then
 * checkLogin, then loginWithStoredAccount, and each step finishes this activity after opening the
 * guide, login or main screen. Auto-login posts stored credentials and a push alias. On success it
 * installs token headers, saves the user and forwards the payload to MainActivity. The
 * "registrationID" preference is shared state written by initPush, getToken and the login flow,
 * and what it holds depends on the device branch.
 */
package com.seltarel.oa.ui.function.activity

import android.app.Application
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.HandlerThread
import android.text.TextUtils

import cn.jiguang.api.utils.JCollectionAuth
import cn.jpush.android.api.JPushInterface
import cn.jpush.android.data.JPushCollectControl

import app.model.GroupInfo
import app.presenter.EmptyPresenter
import app.util.AppManager
import app.util.RomChecker
import app.util.DeviceUtils
import app.util.LogUtils
import app.util.SharedPrefsUtils as SharedPrefsUtil
import app.util.CommonUtils.getParcelableExtraCompat

import com.seltarel.oa.R
import com.seltarel.oa.base.BaseMvpActivity
import com.seltarel.oa.bean.LoginInfoDto
import com.seltarel.oa.bean.OaApplyParam
import com.seltarel.oa.bean.UserInfoEntity
import com.seltarel.oa.common.HaoYaoApplication
import com.seltarel.oa.db.GreenDaoManager
import com.seltarel.oa.http.AppHttpCallback
import com.seltarel.oa.http.HttpData
import com.seltarel.oa.ui.function.dialog.AgreementDialog
import com.gyf.immersionbar.BarHide
import com.gyf.immersionbar.ImmersionBar
import com.hjq.http.EasyConfig
import com.hjq.http.EasyHttp
import com.huawei.agconnect.config.AGConnectServicesConfig
import com.huawei.hms.aaid.HmsInstanceId
import com.huawei.hms.common.ApiException
import com.huawei.hms.push.HmsMessaging
import com.xiaomi.mipush.sdk.MiPushClient

import listener.AgreementListener

import java.util.UUID

import push.PushManager

import okhttp3.Call

class LauncherDelegate  : BaseMvpActivity<Any, EmptyPresenter>() {
    /**
     * Set from the FORM_NOTICE_OPEN extra; when true, this and the two parcelables below are
     * forwarded to MainActivity after login.
     */
    private var isNotifyOpen = false
    private var oaApplyParam: OaApplyParam? = null
    private var imSessionParams: GroupInfo? = null

    companion object {}

    override fun getLayout() = R.layout.delegate_launcher

    override fun initBeforeLayout(){
        // FLAG_ACTIVITY_BROUGHT_TO_FRONT means an existing task was brought forward, so this
        // launcher finishes instead of running the startup flow again.
        if (intent.flags and Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT != 0) {
            finish()
        }
    }

    override fun createPresenter() = EmptyPresenter()

    override fun createImmersionBar(): ImmersionBar {
        // Hides the status and navigation bars while the splash is shown.
        return super.createImmersionBar().hideBar(BarHide.FLAG_HIDE_BAR)
    }

    override fun prepare() {
        AppManager.getInstance().pushActivity(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        AppManager.getInstance().finishActivity(this)
    }

    override fun setupView(savedInstanceState: Bundle?) {
        // These extra keys are the same ones re-packed for MainActivity in onSucceed, so a rename
        // must be made in both places.
        isNotifyOpen = intent.getBooleanExtra("FORM_NOTICE_OPEN", false)
        oaApplyParam = getParcelableExtraCompat(intent,"DETAILS_PARAMS", OaApplyParam::class.java)
        imSessionParams = getParcelableExtraCompat(intent, "SESSION_ID_PARAMS",GroupInfo::class.java)
        // Collection authorization starts revoked on every launch; it is granted again only inside
        // initPush, which runs after consent.
        setCollectionAuth(false)
        launchAfterDelay()
    }

    /**
     * With true, grants authorization and then switches off smart push, link merging, geofencing,
     * auto wakeup, app-terminate handling and the listed device-info collection. With false, it
     * only revokes authorization.
     */
    private fun setCollectionAuth(b: Boolean) {
        JCollectionAuth.setAuth(this, b)
        if (b) {
            //关闭智能推送和合并推送
            JPushInterface.setSmartPushEnable(this, false)
            JPushInterface.setLinkMergeEnable(this, false)
            JPushInterface.setGeofenceEnable(this, false)
            //禁用自动唤醒
            JCollectionAuth.enableAutoWakeup(this, false)
            JCollectionAuth.enableAppTerminate(this, false)
            //关闭SDK收集设备信息
            val builder = JPushCollectControl.Builder()
            builder.imei(false)
            builder.mac(false)
            builder.imsi(false)
            builder.ssid(false)
            builder.bssid(false)
            builder.wifi(false)
            builder.cell(false)
            JPushInterface.setCollectControl(this, builder.build())
        }
    }

    private fun launchAfterDelay() {
        // The first_open_app flag is written true only in onAgree, so until the user agrees every
        // launch ends at the agreement dialog after the 2000 ms delay.
        postWithDelay({
            if (SharedPrefsUtil.getBoolean("first_open_app")){
                initPush()
                checkGuide()
            }else{
                showAgreementDialog()
            }
        }, 2000)
    }

    /**
     * Must only run after consent; it is reached from the delayed launch path when the flag is set
     * and from onAgree.
     */
    private fun initPush() {
        JPushInterface.setDebugMode(false)
        setCollectionAuth(true)
        JPushInterface.init(this)
        // Applies only to devices outside both vendor checks; those two branches take their alias
        // from the account or from getToken instead.
        if (!RomChecker.isXiaomiDevice() && !RomChecker.hasManufacturer()) {
            val regId: String? = JPushInterface.getRegistrationID(this)
            val alias: String? = SharedPrefsUtil.getString("registrationID")
            if (!TextUtils.isEmpty(regId) && !TextUtils.isEmpty(alias)) {
                SharedPrefsUtil.putValue("registrationID", regId)
            }
        }
        HaoYaoApplication.getInstance().initX5Core()
        // In the hasManufacturer branch, push is turned on and the token is fetched; the
        // turnOnPush result is only logged.
        if (RomChecker.hasManufacturer()){
            HmsMessaging.getInstance(this).turnOnPush().addOnCompleteListener { task ->
                if (task.isSuccessful) {
                    LogUtils.log("huawei turnOnPush Complete")
                } else {
                    LogUtils.log("huawei turnOnPush failed: ret=" + task.exception.message)
                }
            }
            // 获取Push Token
            getToken(application)
        }
    }

    private fun getToken(application: Application) {
        // getToken blocks, so it runs on a dedicated HandlerThread rather than the main thread,
        // using the app id from the AGConnect config.
        val appId = AGConnectServicesConfig.fromContext(application).getString("client/app_id")
        val workThread = HandlerThread("workHandler").apply { start() }
        val handler = Handler(workThread.looper)
        handler.post {
            try {
                val pushToken = HmsInstanceId.getInstance(application).getToken(appId, "HCM")
                if (!TextUtils.isEmpty(pushToken)) {
                    SharedPrefsUtil.putValue("registrationID", pushToken)
                }
            } catch (e: ApiException) {
                e.printStackTrace()
            } finally {
                // quitSafely in finally ends the worker thread after this single task, whether the
                // token was saved, was empty or threw ApiException.
                workThread.quitSafely()
            }
        }
    }

    /**
     * 保存用户信息
     */
    private fun saveUserInfo(loginInfoDto: LoginInfoDto) {
        // Builds a fresh entity. Empty or null headImg, deptName, duty and wxOpenid become "",
        // while an empty name is left unset. userId is copied only when id is above 0. The result
        // replaces the stored user through replaceUserInfo.
        val userInfoEntity = UserInfoEntity()
        loginInfoDto.let {
            if(!TextUtils.isEmpty(it.name))userInfoEntity.name = it.name
            if(!TextUtils.isEmpty(it.headImg)) {
                userInfoEntity.headImg = it.headImg
            }else{
                userInfoEntity.headImg = ""
            }
            if(!TextUtils.isEmpty(it.deptName)) {
                userInfoEntity.deptName = it.deptName
            }else{
                userInfoEntity.deptName = ""
            }
            if(!TextUtils.isEmpty(it.duty)) {
                userInfoEntity.duty = it.duty
            }else{
                userInfoEntity.duty = ""
            }

            if(!TextUtils.isEmpty(it.wxOpenid)){
                userInfoEntity.wxOpenid = it.wxOpenid
            }else{
                userInfoEntity.wxOpenid = ""
            }

            if (it.id > 0) userInfoEntity.userId = it.id
            val buffer = StringBuilder()
            val roleModels = it.roleModels
            // A null role list leaves roleModels unset, while an empty list stores "".
            if(roleModels != null) {
                if(roleModels.isEmpty()){
                    userInfoEntity.roleModels = ""
                }else {
                    // 角色数组
                    for ((i, roleModelsItem) in roleModels.withIndex()) {
                        // Appends the separator after every item except the last, so roles A, B, C
                        // give "A/B/C" and a single role A gives "A".
                        if (i < roleModels.size - 1) {
                            buffer.append(roleModelsItem.roleName)
                            buffer.append("/")
                        } else {
                            buffer.append(roleModelsItem.roleName)
                        }
                    }
                    //用/拼接的角色字符串
                    userInfoEntity.roleModels = buffer.toString()
                }
            }

        }
        //保存用户信息
        GreenDaoManager.getInstance(HaoYaoApplication.getInstance()).replaceUserInfo(userInfoEntity)
    }

    /**
     * 通过保存的账号自动登录
     */
    private fun loginWithStoredAccount() {
        // Any exception while reading preferences or building the request clears the login info
        // and falls back to the login screen.
        try {
            val tenantId = SharedPrefsUtil.getString("tenantId")
            //未登录
            if (tenantId.isNullOrEmpty()) {
                LoginActivity.startLoginActivity(this@LauncherDelegate)
                AppManager.getInstance().finishActivity(this)
            } else {
                val account = SharedPrefsUtil.getString("account")
                val password = SharedPrefsUtil.getString("password")
                // Chooses the alias by device. Xiaomi uses the account, falling back to
                // registrationID when the account is null. hasManufacturer uses the stored token.
                // Other devices reuse the stored id or create one from a UUID with its dashes
                // removed, 36 characters down to 32, and save it for later launches.
                var userAlias: String? = if (RomChecker.isXiaomiDevice()) {
                    //小米设备使用账号当做 userAlias
                    account ?: SharedPrefsUtil.getString("registrationID")
                } else if (RomChecker.hasManufacturer()) {
                    SharedPrefsUtil.getString("registrationID")
                } else {
                    //其他品牌在未保存时使用UUID当做userAlias
                    var registrationId = SharedPrefsUtil.getString("registrationID")
                    if (TextUtils.isEmpty(registrationId)) {
                        registrationId = UUID.randomUUID().toString()
                        registrationId = registrationId.replace("-", "")
                        SharedPrefsUtil.putValue("registrationID", registrationId)
                    }
                    registrationId
                }
                val form = HashMap<String, Any>()
                // The literal value "defaultTenantId" is never sent; any other tenant id is.
                if ("defaultTenantId" != tenantId) {
                    form["tenantId"] = tenantId
                }
                if (account != null) form["account"] = account
                // The stored password is sent under the oldPassword key; null values are left out
                // of the form entirely.
                if (password != null) form["oldPassword"] = password
                if (userAlias != null) form["userAlias"] = userAlias
                val deviceName = DeviceUtils.getDeviceModel()
                // Branch order matters: the Xiaomi check wins over hasManufacturer, which wins
                // over Honor, and every other device sends its model name.
                when {
                    RomChecker.isXiaomiDevice() -> {
                        form["device"] = "小米"
                    }
                    RomChecker.hasManufacturer() -> {
                        form["device"] = "华为"
                    }
                    RomChecker.isHonorDevice() -> {
                        form["device"] = "荣耀"
                    }
                    else -> {
                        form["device"] = deviceName
                    }
                }
                EasyHttp.post(this@LauncherDelegate)
                    .api("app/login/toLogin")
                    .body(form)
                    .request(object : AppHttpCallback<HttpData<LoginInfoDto>>() {
                        override fun onStart(call: Call?) {
                        }

                        override fun onSucceed(result: HttpData<LoginInfoDto>) {
                            // A non-empty tenantList means a tenant must still be chosen, so
                            // auto-login stops and the login screen opens instead.
                            if (!result.data.tenantList.isNullOrEmpty()) {
                                LoginActivity.startLoginActivity(this@LauncherDelegate)
                                AppManager.getInstance().finishActivity(this@LauncherDelegate)
                            } else {
                                // 请求头保存token
                                EasyConfig.getInstance().addHeader("appToken", result.data.token)
                                EasyConfig.getInstance().addHeader("tenantId", result.data.tenantId)
                                saveUserInfo(result.data)
                                // Login info is saved only when a password was stored, because
                                // saveLoginInfo needs it.
                                password?.let {
                                    SharedPrefsUtil.saveLoginInfo(result.data, it, result.data.tenantId)
                                }
                                // Xiaomi devices overwrite registrationID with the account and set
                                // it as the MiPush alias. Other devices outside the
                                // hasManufacturer branch send the stored alias through PushManager
                                // with action 2 as an alias action. hasManufacturer devices do
                                // nothing here.
                                if (RomChecker.isXiaomiDevice()) {
                                    SharedPrefsUtil.putValue(
                                        "registrationID",
                                        account
                                    )
                                    MiPushClient.setAlias(
                                        HaoYaoApplication.getInstance(),
                                        account,
                                        null
                                    )
                                } else if (!RomChecker.hasManufacturer()) {
                                    val alias: String? = SharedPrefsUtil.getString("registrationID")
                                    if (!TextUtils.isEmpty(alias)) {
                                        PushManager.getInstance().sendAction(
                                            HaoYaoApplication.getInstance(), 100,
                                            PushManager.PushParam().apply {
                                                action = 2
                                                isAliasAction = true
                                                this.alias = alias
                                            })
                                    }
                                }
                                // Without a notification, MainActivity opens through its start
                                // helper with 0. With one, the same 0 plus the notification flag
                                // and both parcelables are passed under the keys read in
                                // setupView.
                                if (!isNotifyOpen){
                                    MainActivity.start(this@LauncherDelegate,0)
                                }else{
                                    val intent = Intent(this@LauncherDelegate, MainActivity::class.java)
                                    val mBundle = Bundle()
                                    mBundle.putInt("IS_OPEN_ONE", 0)
                                    mBundle.putBoolean("FORM_NOTICE_OPEN", true)
                                    mBundle.putParcelable("DETAILS_PARAMS",oaApplyParam)
                                    mBundle.putParcelable("SESSION_ID_PARAMS",imSessionParams)
                                    intent.putExtras(mBundle)
                                    startActivity(intent)
                                }
                                AppManager.getInstance().finishActivity(this@LauncherDelegate)
                            }
                        }

                        // A failed auto-login clears the stored login so the next launch does not
                        // retry the same credentials.
                        override fun onFail(e: Exception?) {
                            //自动登录失败，清除当前登录信息，跳转到登录页面
                            SharedPrefsUtil.clearLoginInfo()
                            LoginActivity.startLoginActivity(this@LauncherDelegate)
                            AppManager.getInstance().finishActivity(this@LauncherDelegate)
                        }

                        override fun onEnd(call: Call?) {
                        }
                    })
            }
        }catch (e:Exception){
            e.printStackTrace()
            SharedPrefsUtil.clearLoginInfo()
            LoginActivity.startLoginActivity(this@LauncherDelegate)
            AppManager.getInstance().finishActivity(this@LauncherDelegate)
        }
    }

    private fun checkGuide(){
        // Users who have not yet seen the guide are sent there, and this launcher finishes; only
        // after the guide flag is set does login checking run.
        if (SharedPrefsUtil.getBoolean("isGuide")){
            checkLogin()
        }else{
            GuideActivity.start(this)
            AppManager.getInstance().finishActivity(this)
        }
    }

    private fun showAgreementDialog(){
        AgreementDialog.Builder(this).setClickListener(object :
            AgreementListener {
            override fun onAgree() {
                initPush()
                SharedPrefsUtil.putValue("first_open_app", true)
                checkGuide()
            }

            // Opens the privacy policy page without dismissing the flow; agreement still requires
            // onAgree.
            override fun onPrivacyPolicy() {
                AgreementActivity.start(this@LauncherDelegate,"隐私政策","https://www.company.example/privacy.html")
            }

            // Revokes collection authorization again and stores false, so the next launch shows
            // the dialog again, then closes the launcher.
            override fun onDisagree() {
                JCollectionAuth.setAuth(this@LauncherDelegate, false)
                SharedPrefsUtil.putValue("first_open_app", false)
                AppManager.getInstance().finishActivity(this@LauncherDelegate)
            }
        }).show()
    }

    private fun checkLogin() {
        // The isLogin preference decides between the automatic login request and the manual login
        // screen.
        val isAutoLogin = SharedPrefsUtil.getBoolean("isLogin")
        if (isAutoLogin) {
            loginWithStoredAccount()
        } else {
            LoginActivity.startLoginActivity(this)
            AppManager.getInstance().finishActivity(this)
        }
    }
}
