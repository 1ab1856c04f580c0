/*
 * Hosts the app's main screen: four fragments in a ViewPager2 that cannot be swiped, switched by a
 * CommonTabLayout, with the title bar hidden on the last tab. Setup reads the launch extras and
 * asks the presenter for Redis status and the user list. It then runs a one-time chain of
 * battery-optimization and notification prompts that ends in a version check, whose result can
 * open a chat or an approval detail passed in by a notification. A process-wide lifecycle observer
 * queries the tenant list when the app returns to the foreground. Choosing a company from the list
 * runs login, which stores the session and push alias, relaunches this activity with code 99 and
 * finishes the current one.
 */
package com.seltarel.oa.ui.function.activity

import android.Manifest
import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.ServiceConnection
import android.os.Build
import android.os.Bundle
import android.os.IBinder
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.KeyEvent
import android.view.View

import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.viewpager2.widget.ViewPager2

import com.seltarel.base.BaseDialog
import com.seltarel.base.widget.tablayout.CommonTabLayout
import com.seltarel.oa.R
import com.seltarel.oa.base.BaseMvpActivity
import com.seltarel.oa.bean.LoginInfoDto
import com.seltarel.oa.bean.OaApplyParam
import com.seltarel.oa.bean.TabEntity
import com.seltarel.oa.bean.TenantBean
import com.seltarel.oa.bean.UpdateVersionDto
import com.seltarel.oa.bean.UserInfoEntity
import com.seltarel.oa.bean.event.UpdateDevice
import com.seltarel.oa.common.HaoYaoApplication
import com.seltarel.oa.db.GreenDaoManager
import com.seltarel.oa.http.AppHttpCallback
import com.seltarel.oa.http.HttpData
import com.seltarel.oa.ui.chat.MessageActivity
import com.seltarel.oa.ui.function.adapter.CustomFragmentAdapter
import com.seltarel.oa.ui.function.dialog.ChooseCompanyLoginDialog
import com.seltarel.oa.ui.function.dialog.MessageDialog
import com.seltarel.oa.ui.function.dialog.UpdateDialog
import com.seltarel.oa.ui.function.fragment.ContactAllFragment
import com.seltarel.oa.ui.function.fragment.PersonalFragment
import com.seltarel.oa.ui.function.fragment.RecordFragment
import com.seltarel.oa.ui.function.fragment.WorkFragment
import com.seltarel.oa.umeng.GeniusService
import com.seltarel.oa.utils.AppUtils
import com.gyf.immersionbar.ImmersionBar
import com.hjq.bar.TitleBar
import com.hjq.http.EasyConfig
import com.hjq.http.EasyHttp
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.Permission
import com.hjq.permissions.XXPermissions
import com.hjq.toast.ToastUtils
import com.xiaomi.mipush.sdk.MiPushClient

import app.model.GroupInfo
import app.presenter.MainPresenter
import app.util.AppManager
import app.util.RomChecker
import app.util.CommonUtils
import app.util.DeviceUtils
import app.util.KeyboardHider
import app.util.LogUtils
import app.util.SharedPrefsUtils

import listener.DialogCallback
import listener.OnItemSelectListener

import contract.MainView

import java.util.UUID

import push.PushManager

import im.ImInitializer

import okhttp3.Call

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import message.MessageManager

import com.seltarel.base.widget.tablayout.CustomTabEntity
import com.seltarel.base.widget.tablayout.OnTabSelectListener

import titlebar.TitleBarDefaults

import config.AppInfo

class MainActivity : BaseMvpActivity<MainView, MainPresenter>(), MainView {
    private lateinit var mVpMain: ViewPager2
    private lateinit var mTitleBar: TitleBar

    private lateinit var mTabLayout: CommonTabLayout
    private var mutableUnReadList: MutableLiveData<Int>? = null

    /**
     * Set from the intent in setupView and read only in showVersionUpdate, so a notification's
     * chat or approval target opens after the version check has returned.
     */
    private var isNotifyOpen: Boolean = false
    private var oaApplyParam: OaApplyParam? = null
    private var imSessionParams: GroupInfo? = null

    /**
     * Starts true and is then set by setupView from the IS_OPEN_ONE code. The background handler
     * clears it, and the foreground handler queries tenants only while it is false. A launch
     * without code 99 therefore queries on the first process ON_START, while a relaunch with 99
     * waits until the app has been in the background once.
     */
    private var isCreate = true
    private var isPause = false
    private var loginId: String = ""

    /**
     * Titles, both icon arrays and fragmentList are parallel by index: position 0 records, 1
     * contacts, 2 work, 3 personal. The tab listener and showVersionUpdate depend on these
     * positions.
     */
    private val mTitles = arrayOf("审批", "通讯录", "工作", "我的")
    private val mIconUnSelectIds = intArrayOf(
        R.drawable.ic_icon_nav_approve_normal,
        R.drawable.ic_icon_nav_contact_normal,
        R.drawable.ic_icon_nav_work_normal,
        R.drawable.ic_icon_nav_mine_normal
    )
    private val mIconSelectIds = intArrayOf(
        R.drawable.ic_icon_nav_approve_selected,
        R.drawable.ic_icon_nav_contact_selected,
        R.drawable.ic_icon_nav_work_selected,
        R.drawable.ic_icon_nav_mine_selected)

    private val mTabEntities = ArrayList<CustomTabEntity>()

    /**
     * Kept in fields because tab selection calls refresh methods on these two instances, and
     * setupView attaches the company-change listener to recordFragment.
     */
    private var recordFragment = RecordFragment.newInstance()
    private var workFragment = WorkFragment.newInstance()

    private var fragmentList: ArrayList<Fragment> = arrayListOf(
        recordFragment, ContactAllFragment.newInstance(), workFragment, PersonalFragment.newInstance())



    /**
     * Holds the service taken from the GeniusBinder while the connection is up and clears it when
     * the connection drops.
     */
    private val serviceConnection: ServiceConnection = object : ServiceConnection {
        override fun onServiceConnected(className: ComponentName, service: IBinder) {
            boundService = (service as GeniusService.GeniusBinder).getService()
        }

        override fun onServiceDisconnected(className: ComponentName) {
            boundService = null
        }
    }

    override fun createPresenter(): MainPresenter =
        MainPresenter(this)

    private var boundService: GeniusService? = null
    override fun getLayout(): Int {
        return R.layout.main_activity
    }

    private var sessionMap: MutableMap<Long,GroupInfo> = mutableMapOf()

    /**
     * Hides the shared loading dialog only while it is showing. The onEnd of each tenant and login
     * request calls this.
     */
    override fun onDismiss() {
        dialog?.let {
            if (it.isShowing) {
                it.dismiss()
            }
        }
    }

    /**
     * Handles the tenant list in two modes chosen by type. A null type comes from the foreground
     * check: it shows no loading dialog or error toast, and it shows a centered chooser. A
     * non-null type (1, from a company change) shows the loading dialog, toasts failures and shows
     * a bottom chooser. In both modes a null or empty list shows nothing.
     */
    class TenantListCallback(
        private val type: Int?,
        private val activity: MainActivity
    ) : AppHttpCallback<HttpData<List<TenantBean>>>() {

        override fun onSucceed(result: HttpData<List<TenantBean>>) {
            val list = result.data
            val type = type

            if (list.isNullOrEmpty()) return

            when {
                type != null -> {
                    ChooseCompanyLoginDialog.Builder(activity).setList(list).setGravity(Gravity.BOTTOM).setCancelable(true).setCanceledOnTouchOutside(true)
                        .setTitle(R.color.color_white, "切换所属公司").setListener(TenantSwitchListener(activity)).show()
                }
                else -> {
                    // A background-triggered response can arrive after this activity is destroyed,
                    // so it returns rather than show a dialog on it.
                    if (activity.isDestroyed) return
                    ChooseCompanyLoginDialog.Builder(activity).setList(list).setGravity(Gravity.CENTER).setCancelable(true).setCanceledOnTouchOutside(true)
                        .setTitle(R.color.color_white, "消息提醒").setListener(MessageTenantListener(activity)).show()
                }
            }
        }

        /**
         * Reopens the foreground gate so the next return from the background can query again. In
         * user mode it also hides the loading dialog.
         */
        override fun onEnd(call: Call?) {
            activity.canNext = true
            if (type != null) {
                activity.onDismiss()
            }
        }

        override fun onStart(call: Call?) {
            if (type != null) {
                activity.dialog?.show()
            }
        }

        override fun onFail(e: Exception?) {
            if (type != null) {
                ToastUtils.show(e?.message.toString())
            }
        }

        /**
         * 切换公司监听
         */
        class TenantSwitchListener(private val activity: MainActivity) : OnItemSelectListener {
            /**
             * Logs the chosen tenant and logs in to it; a null id does nothing.
             */
            override fun onItemSelect(tenantId: String?) {
                Log.e("TAG",tenantId+"")
                tenantId?.let { activity.login(it) }
            }
        }

        /**
         * 消息提醒公司监听
         */
        class MessageTenantListener(private val activity: MainActivity) : OnItemSelectListener {
            /**
             * Same action as the switch listener, used by the centered chooser shown after a
             * foreground return.
             */
            override fun onItemSelect(tenantId: String?) {
                Log.e("TAG",tenantId+"")
                tenantId?.let { activity.login(it) }
            }
        }
    }

    /*
     *获取个人登录信息
     */
    fun login(tenantId: String) {
        // Builds the login body from the stored account and password, the chosen tenant, a device
        // label and a push alias.
        val params = HashMap<String, Any?>()
        val passWordValue = SharedPrefsUtils.getString2("password")
        val accountNum = SharedPrefsUtils.getString2("account")
        params["account"] = accountNum
        params["oldPassword"] = passWordValue
        params["tenantId"] = tenantId

        val model = DeviceUtils.getModel()

        // The first matching RomChecker test picks a fixed label. A device that matches none sends
        // its model string instead.
        if(RomChecker.isXiaomiDevice()){
            params["device"] = "小米"
        }else if(RomChecker.hasManufacturer()){
            params["device"] = "华为"
        }else if(RomChecker.isHonorDevice()){
            params["device"] = "荣耀"
        }else{
            params["device"] = model
        }



        // On isXiaomiDevice the alias is the account, when one is stored. When hasManufacturer is
        // also false, the stored registrationID is reused, or a new one is made and saved: a
        // random UUID with its four dashes removed, 32 hex characters. Devices where
        // hasManufacturer is true send the stored value unchanged.
        var userAlias = SharedPrefsUtils.getString2("registrationID")

        /**
         * 小米用account作为别名
         */
        if(RomChecker.isXiaomiDevice()){
            if (accountNum != null) userAlias = accountNum
        }else if(!RomChecker.hasManufacturer()){
            if(TextUtils.isEmpty(userAlias)){
                userAlias = UUID.randomUUID().toString().replace("-","")
                SharedPrefsUtils.putString("registrationID", userAlias)
            }
        }
        params["userAlias"] = userAlias


        EasyHttp.post(this).api("app/login/toLogin").body(params).request(object : AppHttpCallback<HttpData<LoginInfoDto>>() {
            override fun onSucceed(result: HttpData<LoginInfoDto>) {

                result.data?.let { data ->
                    val tenantList = data?.tenantList
                    // A response that still lists tenants means no single company was settled. It
                    // returns before anything is saved, so no headers are set and there is no
                    // relaunch.
                    if (!tenantList.isNullOrEmpty()) {
                        return
                    }
                    // Adds the headers to the global EasyConfig, so every later request carries
                    // this token and tenant.
                    EasyConfig.getInstance().addHeader("appToken",result.data.token)
                    EasyConfig.getInstance().addHeader("tenantId",tenantId)
                    saveUserInfo(data)
                    SharedPrefsUtils.putString("companyName", data.tenantName)
                    SharedPrefsUtils.putBoolean("isLogin", true)
                    SharedPrefsUtils.putString("token", data.token)
                    SharedPrefsUtils.putString("account", data.account)
                    // Stores again the password value read at the start of login, next to the new
                    // account and token.
                    SharedPrefsUtils.putString("password", passWordValue)
                    SharedPrefsUtils.putString("userName", data.name)
                    SharedPrefsUtils.putString("headUrl", data.headImg)
                    SharedPrefsUtils.putInt("userId",  data.id)
                    SharedPrefsUtils.putString("tenantId", data.tenantId)

                    /**
                     * 注册别名
                     */
                    if(RomChecker.isXiaomiDevice()) {
                        // Alias registration uses the same branches as the alias choice. On
                        // isXiaomiDevice it goes through MiPushClient; on the no-manufacturer
                        // branch it goes through PushManager, only when the alias is non-empty.
                        SharedPrefsUtils.putString("registrationID", userAlias)
                        MiPushClient.setAlias(
                            HaoYaoApplication.getInstance(),
                            userAlias,
                            null
                        )
                    }else if(!RomChecker.hasManufacturer()) {

                        if(!TextUtils.isEmpty(userAlias)) {
                            SharedPrefsUtils.putString("registrationID", userAlias)
                            val pushParam = PushManager.PushParam()
                            //设置true为别名设置
                            pushParam.isAliasAction = true
                            pushParam.action = 2

                            pushParam.alias = userAlias

                            PushManager.getInstance().send(HaoYaoApplication.getInstance(),100,pushParam)
                        }
                    }
                    // Relaunches with code 99, so the new instance starts with isCreate true and
                    // skips the immediate foreground query, then finishes this one.
                    start(this@MainActivity, 99)
                    this@MainActivity.finish()
                }

            }

            override fun onStart(call: Call?) {
                this@MainActivity.dialog?.let {
                    it.show()
                }
            }

            override fun onEnd(call: Call?) {
                this@MainActivity.onDismiss()
            }

            override fun onFail(e: java.lang.Exception?) {
                ToastUtils.show(e?.message.toString())
            }
        })
    }

    companion object {

        /**
         * 打开管理首页
         */
        fun start(activity: Activity, code: Int) {
            // Passes the code under IS_OPEN_ONE, which setupView compares with 99.
            val intent = Intent(activity, MainActivity::class.java)
            val bundle = Bundle()
            bundle.putInt("IS_OPEN_ONE", code)
            intent.putExtras(bundle)
            activity.startActivity(intent)
        }

    }

    override fun showVersionUpdate(updateVersionDto: UpdateVersionDto) {
        // Shows the update dialog only for a newer build. For example, a server versionNumber of
        // 12 against an installed version code of 11 shows it; 11 against 11 does not.
        if (updateVersionDto.versionNumber > AppInfo.getVersionCode()) {
            showUpdateDialog(updateVersionDto.versionDesc, updateVersionDto.version, updateVersionDto.isMust, updateVersionDto.packageUrl)
        }
        if (isNotifyOpen) { // 判断是否需要打开 消息中的数据
            // A chat session takes priority over an approval detail. The tab bar and pager move to
            // position 1 before MessageActivity opens, so the contacts tab shows on return.
            // Otherwise the presenter opens the detail with oaApplyParam, which can be null.
            if (imSessionParams != null) { // 打开聊天页面
                mTabLayout.currentTab = 1
                mVpMain.setCurrentItem(1, false)
                MessageActivity.start(this, imSessionParams)
            } else {
                mPresenter.openApplyDetail(this, isNotifyOpen, oaApplyParam)
            }
        }
    }

    internal class NotificationPermissionCallback : OnPermissionCallback {
        /**
         * Both outcomes are ignored; the caller continues to the version check whatever the
         * result.
         */
        override fun onGranted(permissions: List<String>, all: Boolean) {}

        override fun onDenied(permissions: List<String>, never: Boolean) {}
    }

    internal class NotificationPermissionFallback(private val activity: MainActivity) : OnPermissionCallback {
        /**
         * Opens the permission settings page whether the request was granted or denied.
         */
        override fun onGranted(permissions: List<String>, all: Boolean) {
            XXPermissions.startPermissionActivity(activity, permissions)
        }

        override fun onDenied(permissions: List<String>, never: Boolean) {
            XXPermissions.startPermissionActivity(activity, permissions)
        }
    }

    /**
     * Keeps foreground queries from overlapping: the foreground handler sets it false when it
     * fires a query, and TenantListCallback.onEnd sets it true again.
     */
    private var canNext = true
    private var lifecycleObserver: LifecycleObserver? = null

    /**
     * 注册生命周期，监听前后台切换
     *
     * 在不需要使用的地方取消注册也可以:
     * ProcessLifecycleOwner.get().lifecycle.removeObserver(observer)
     */
    fun registerLifecycleObserver() {
        // Annotated methods receive ProcessLifecycleOwner events. These describe the whole app,
        // not this activity: ON_STOP means every activity is stopped.
        val observer: LifecycleObserver = object : LifecycleObserver {

            /**
             * 应用退至后台（ ON_STOP 表示应用进入后台）（监听整个应用程序的生命周期）
             */
            @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
            fun onBackground() {
                isCreate = false
                LogUtils.info("应用退到后台" + Thread.currentThread().name)
            }

            /**
             * 应用恢复至前台( ON_START 表示应用恢复前台)
             */
            @OnLifecycleEvent(Lifecycle.Event.ON_START)
            fun onForeground() {
                LogUtils.info("应用回到前台" + Thread.currentThread().name)
                // Queries only after the app has been in the background (or was not opened with
                // code 99) and when no earlier query is still running.
                if (!isCreate && canNext) {
                    canNext = false
                    requestTenantCount(null)
                }
            }
        }

        // 监听整个应用程序的生命周期
        ProcessLifecycleOwner.get().lifecycle.addObserver(observer)
        // Stored so onDestroy can remove it; the process-level owner outlives this activity and
        // would otherwise keep calling into it.
        lifecycleObserver = observer
    }

    /**
     * 请求接口
     */
    fun requestTenantCount(integer: Int?) {
        // The type value is sent in the body and also passed to TenantListCallback, where it picks
        // the mode: null for the foreground check, 1 for a company change.
        val hashMap = HashMap<String, Any?>(1)
        hashMap["type"] = integer
        EasyHttp.post(HaoYaoApplication.getInstance()).api("wechatInterface/getCountTenant")
            .body(hashMap).request(TenantListCallback(integer, this))
    }

    override fun setupView(savedInstanceState: Bundle?) {

        //注册订阅
        EventBus.getDefault().register(this)

        loginId = SharedPrefsUtils.getInt2("userId").toString()
        // True only when started through start(…, 99), which happens after a successful login; any
        // other launch gives -1, so the value is false.
        isCreate = 99 == intent.getIntExtra("IS_OPEN_ONE", -1)
        isNotifyOpen = intent.getBooleanExtra("FORM_NOTICE_OPEN", false)
        // The approval and chat targets come from the notification intent; either may be absent
        // and stay null.
        oaApplyParam = CommonUtils.getParcelableExtraCompat(
            intent,
            "DETAILS_PARAMS",
            OaApplyParam::class.java
        )
        imSessionParams = CommonUtils.getParcelableExtraCompat(
            intent,
            "SESSION_ID_PARAMS",
            GroupInfo::class.java
        )

        initTabs()

        // Swiping is disabled so that only the tab bar changes pages. The offscreen limit equals
        // the page count (4), which keeps every fragment alive.
        mVpMain.adapter = CustomFragmentAdapter(this, fragmentList)
        // 不允许ViewPager2滑动
        mVpMain.isUserInputEnabled = false
        // 设置缓存界面数，如果缓存个数小于实际个数则会出现，切换时界面重新初始化的问题
        mVpMain.offscreenPageLimit = fragmentList.size
        mVpMain.setCurrentItem(0, false)

        mTabLayout.setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabSelect(position: Int) {
                mVpMain.setCurrentItem(position, false)
                // Position 3 hides the title bar. Position 0 refreshes the pending approvals and
                // position 2 reloads the work data each time the tab is selected.
                if (3 == position) {
                    mTitleBar.visibility = View.GONE
                } else {
                    mTitleBar.visibility = View.VISIBLE
                    if (position == 0) {
                        recordFragment.refreshUntreated()
                    }
                    if (2 == position) {
                        workFragment.refreshData()
                    }
                }
            }

            override fun onTabReselect(position: Int) {}
        }
        )
        val mImmersionBar = ImmersionBar.with(this)
        // Uses the title bar as the view that absorbs the status bar height.
        mImmersionBar.statusBarView(mTitleBar).init()

        //设置redis状态
        mPresenter.setRedisStatus()
        //同步用户列表
        mPresenter.loadAllUsers()

        // Runs once per install. If battery optimization is still on, it saves isOpenSetting and
        // opens the system request with code 1101, and onActivityResult continues the chain.
        // Otherwise the notification prompt is shown once, guarded by isNotice, and after that
        // only the version check runs. Below API 23 none of this runs, so no version check starts
        // from here.
        if (Build.VERSION.SDK_INT >= 23) {
            //电池优化是否打开
            if (!SharedPrefsUtils.getBoolean2("isOpenSetting")) {
                if  (!RomChecker.isIgnoringBatteryOptimizations(this)) {
                    SharedPrefsUtils.putBoolean("isOpenSetting", true)
                    RomChecker.requestIgnoreBatteryOptimization(this, 1101)
                } else {
                    //消息通知是否打开
                    if (SharedPrefsUtils.getBoolean2("isNotice")) {
                        mPresenter.getVersionRecord()
                    } else {
                        SharedPrefsUtils.putBoolean("isNotice", true)
                        showNotificationDialog()
                    }
                }
            } else if (SharedPrefsUtils.getBoolean2("isNotice")) {
                mPresenter.getVersionRecord()
            } else {
                SharedPrefsUtils.putBoolean("isNotice", true)
                showNotificationDialog()
            }
        }
        registerLifecycleObserver()


        ImInitializer.init()

        // A company change reported by the records fragment starts the user-mode tenant query,
        // which leads to the bottom chooser.
        recordFragment.setChangeListener(object : RecordFragment.OnCompanyChangeListener {
            override fun onCompanyChange() {
                requestTenantCount(1)
            }

        })

    }


    /**
     * 保存用户信息
     */
    fun saveUserInfo(dto: LoginInfoDto) {
        // Copies the login result into a fresh record and replaces the stored one. Empty text
        // fields become "", except name, which is left unset. userId is set only when positive.
        // Role names are joined with "/", so roles A, B, C give "A/B/C". A null role list leaves
        // the field unset, and an empty one gives "".
        val entity = UserInfoEntity()
        if (!TextUtils.isEmpty(dto.name)) {
            entity.name = dto.name
        }
        if (!TextUtils.isEmpty(dto.headImg)) {
            entity.headImg = dto.headImg
        } else {
            entity.headImg = ""
        }
        if (!TextUtils.isEmpty(dto.deptName)) {
            entity.deptName = dto.deptName
        } else {
            entity.deptName = ""
        }
        if (!TextUtils.isEmpty(dto.duty)) {
            entity.duty = dto.duty
        } else {
            entity.duty = ""
        }
        if (!TextUtils.isEmpty(dto.wxOpenid)) {
            entity.wxOpenid = dto.wxOpenid
        } else {
            entity.wxOpenid = ""
        }
        if (dto.id > 0) {
            entity.userId =  dto.id
        }
        val builder = StringBuilder()
        if (dto.roleModels != null) {
            if (dto.roleModels!!.isNotEmpty()) {
                for ((i, item) in dto.roleModels!!.withIndex()) {
                    if (i < dto.roleModels!!.size - 1) {
                        builder.append(item.roleName).append("/")
                    } else {
                        builder.append(item.roleName)
                    }
                }
                entity.roleModels = builder.toString()
            } else {
                entity.roleModels = ""
            }
        }
        // 保存
        GreenDaoManager.getInstance(HaoYaoApplication.getInstance()).replaceUserInfo(entity)
    }
    /* ************************************************初始化分栏******************************************************************** */
    fun initTabs() {
        // Builds one entity per title from the parallel arrays. The list is never cleared, so a
        // second call would append duplicate tabs.
        for (i in mTitles.indices) {
            mTabEntities.add(
                TabEntity(
                    mTitles[i],
                    mIconSelectIds[i],
                    mIconUnSelectIds[i]
                )
            )
        }
        mTabLayout.setTabData(mTabEntities)
        // 默认选中第一页
        mTabLayout.currentTab = 0
    }

    fun showNotificationDialog() {
        // Every path ends in getVersionRecord, whatever the user chooses or the permission result.
        // On API 33 and above it requests the POST_NOTIFICATIONS runtime permission. Below that it
        // requests the notification service through XXPermissions, with the fallback that opens
        // settings.
        MessageDialog.Builder(this).setTitle("").setMessage("是否打开通知?").setConfirm("去设置")
            .setCancel(R.string.common_cancel).setTextColor(R.id.tv_ui_cancel, CommonUtils.getColorCompat(this, R.color.app_text_color_666))
            .setListener(object : DialogCallback {
                override fun onConfirm(dialog: BaseDialog) {
                    if (Build.VERSION.SDK_INT >= 33) {
                        XXPermissions.with(this@MainActivity)
                            .permission(Manifest.permission.POST_NOTIFICATIONS)
                            .request(NotificationPermissionCallback())
                        mPresenter.getVersionRecord()
                    } else {
                        XXPermissions.with(this@MainActivity)
                            .permission(Permission.NOTIFICATION_SERVICE)
                            .request(NotificationPermissionFallback(this@MainActivity))
                        mPresenter.getVersionRecord()
                    }
                }

                override fun onCancel(dialog: BaseDialog) {
                    mPresenter.getVersionRecord()
                }
            }).show()
    }

    fun showUpdateDialog(desc: String?, version: String?, must: Int, url: String?) {
        // A server value of 1 marks the update as mandatory; any other number makes it optional.
        val isMust = must == 1
        UpdateDialog.Builder(this)
            .setVersion(version)
            .setMust(isMust)
            .setDesc(desc)
            .setUrl(url)
            .show()
    }

    override fun prepare() {
        //添加入栈
        AppManager.getInstance().pushActivity(this)
        mTabLayout = findViewById<CommonTabLayout>(R.id.main_tab_view)
        mVpMain = findViewById<ViewPager2>(R.id.vp_main)
        mTitleBar = findViewById(R.id.main_title)

    }

    /**
     * Undoes what setup registered: the process observer, which would otherwise outlive the
     * activity, the EventBus subscription and the AppManager entry. It also releases the message
     * manager and cancels vibration.
     */
    override fun onDestroy() {
        super.onDestroy()
        MessageManager.getInstance().release()
        lifecycleObserver?.let { ProcessLifecycleOwner.get().lifecycle.removeObserver(it) }
        lifecycleObserver = null
        // 取消振动
        AppUtils.cancelVibrate(this)
        // 内存泄露处理
        KeyboardHider.fixInputMethodLeak(this)
        mutableUnReadList?.removeObservers(this)
        EventBus.getDefault().unregister(this)

        //退出栈
        AppManager.getInstance().finishActivity(this)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Back sends the user to the home screen instead of finishing this activity, so the main
        // screen stays alive in the background.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_DOWN) {
            val home = Intent(Intent.ACTION_MAIN)
            home.addCategory(Intent.CATEGORY_HOME)
            startActivity(home)
            return false
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Activity 结果
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 1101 is the battery-optimization request from setupView. Whatever the user chose there,
        // the chain goes on to the notification step or the version check.
        if (requestCode == 1101) {
            if (SharedPrefsUtils.getBoolean2("isNotice")) {
                mPresenter.getVersionRecord()
            } else {
                SharedPrefsUtils.putBoolean("isNotice", true)
                showNotificationDialog()
            }
        }
    }

    override fun onLeftClick(view: View) {
        TitleBarDefaults.onLeftClick(this, view)
    }
    override fun onRightClick(view: View) {
        TitleBarDefaults.onRightClick(this, view)
    }
    override fun onTitleClick(view: View) {
        TitleBarDefaults.onTitleClick(this, view)
    }
    override fun onPause() {
        super.onPause()
        LogUtils.debug("MainActivity   onPause()")
        isPause = true
    }

    override fun onResume() {
        super.onResume()
        LogUtils.debug("MainActivity   onResume()")
        isPause = false
    }

    /**
     * Delivered on the main thread between register in setupView and unregister in onDestroy. The
     * presenter updates the device only when the event asks for it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUpdateDevice(update: UpdateDevice) {
        if (update.isUpdateDevice) {
            mPresenter.updateDevice()
        }
    }
}
