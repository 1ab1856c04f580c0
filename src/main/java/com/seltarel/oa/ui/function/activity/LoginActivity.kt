/*
 * Runs the login screen: it reads a username and password, requires the agreement box to be
 * checked, and hands the credentials plus a push registration id to LoginPresenter, which answers
 * through the LoginView callbacks. prepare binds the views to the lateinit fields, and setupView
 * then uses them, so prepare has to run first. A tap on the login button calls login(null). If the
 * presenter calls showTenantList, the dialog's selection calls login again with the chosen tenant
 * code. onLoginSuccess opens MainActivity and takes this activity off the AppManager stack it
 * joined in prepare.
 */
package com.seltarel.oa.ui.function.activity

import titlebar.TitleBarDefaults
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import aop.SingleClick
import cn.jiguang.api.utils.JCollectionAuth
import cn.jpush.android.api.JPushInterface
import com.seltarel.base.widget.ClearEditText
import com.seltarel.oa.R
import com.seltarel.oa.base.BaseMvpActivity
import com.seltarel.oa.bean.TenantBean
import com.seltarel.oa.ui.function.dialog.ChooseCompanyLoginDialog
import com.hjq.toast.ToastUtils
import contract.LoginView
import listener.OnItemSelectListener
import app.presenter.LoginPresenter
import app.util.AppManager
import app.util.RomChecker
import app.util.CommonUtils
import app.util.FormValidator
import app.util.SharedPrefsUtils
import app.util.TextHighlightUtils

class LoginActivity : BaseMvpActivity<LoginView, LoginPresenter>(), LoginView {
    private lateinit var tvLogin: TextView
    private lateinit var agreeCheck: CheckBox
    private lateinit var userAgreement: TextView
    private lateinit var privacyPolicy: TextView
    private lateinit var etUsername: ClearEditText
    private lateinit var etPassword: ClearEditText

    override fun getDialog(): Dialog {
        return dialog
    }

    /**
     * This only dismisses when a dialog exists and is showing, so calling it again, or with no
     * dialog, does nothing.
     */
    override fun onDismiss() {
        if (dialog != null && dialog!!.isShowing) {
            dialog!!.dismiss()
        }
    }

    override fun createPresenter(): LoginPresenter {
        return LoginPresenter(this)
    }

    /**
     * 实际执行登录
     */
    private fun login(tenantCode: String?) {
        // Both values are trimmed before the checks, so input made only of spaces counts as empty:
        // it shows the matching toast and the presenter is never called.
        val username = etUsername.text.toString().trim()
        val password = etPassword.text.toString().trim()
        if (TextUtils.isEmpty(username)) {
            ToastUtils.show("请输入用户名")
            return
        }
        if (TextUtils.isEmpty(password)) {
            ToastUtils.show("请输入密码")
            return
        }

        // The stored "registrationID" preference wins. If it is missing or empty and
        // RomChecker.isXiaomiDevice() is true, the username is used. If the device is not that one
        // and hasManufacturer() is false, JPush is asked for an id. In every other case the empty
        // string is sent as it is.
        var registrationID: String = ""
        val id = SharedPrefsUtils.getString("registrationID")
        if (id != null) {
            registrationID = id
        }
        if (TextUtils.isEmpty(registrationID)) {
            if (RomChecker.isXiaomiDevice()) {
                // 小米设备使用用户名作为设备标识
                registrationID = username
            } else if (!RomChecker.hasManufacturer()) {
                registrationID = JPushInterface.getRegistrationID(this)
            }
        }
        // tenantCode is null on the first attempt from the login button and holds the selected
        // code when the call comes from the tenant dialog.
        mPresenter.login(username, password, registrationID, tenantCode)
    }

    override fun onLoginSuccess(result: String) {
        // 跳转到主界面
        MainActivity.start(this, 0)
        // The screen is finished through AppManager, which also drops it from the stack that
        // prepare pushed it onto.
        AppManager.getInstance().finishActivity(this)
    }

    override fun onLoginError(error: String) {
        ToastUtils.show(error)
    }

    /**
     * On ACTION_DOWN only, the soft keyboard is hidden when the touch falls outside the focused
     * edit text. Any exception is printed and swallowed, and the event always goes on to super, so
     * the views still receive it.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        if (ev.action == MotionEvent.ACTION_DOWN) {
            try {
                val focusView = currentFocus
                if (focusView != null) {
                    if (TextHighlightUtils.isTouchOutsideEditText(focusView, ev)) {
                        TextHighlightUtils.hideSoftKeyboard(this, focusView.windowToken)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    override fun prepare() {
        // This registers the screen with AppManager. It is paired with the finishActivity calls in
        // onLoginSuccess and onDestroy.
        AppManager.getInstance().pushActivity(this)
        tvLogin = findViewById<TextView>(R.id.tv_user_login)
        agreeCheck = findViewById<CheckBox>(R.id.agree_check)
        userAgreement = findViewById<TextView>(R.id.tv_user_agreement)
        privacyPolicy = findViewById<TextView>(R.id.tv_privacy_policy)
        etUsername = findViewById<ClearEditText>(R.id.et_username)
        etPassword = findViewById<ClearEditText>(R.id.et_password)
    }

    @SingleClick
    override fun onClick(view: View) {
        when (view.id) {
            R.id.tv_user_login -> {
                if (!agreeCheck.isChecked) {
                    ToastUtils.show("请勾选阅读并同意《用户协议》和《隐私政策》")
                    return
                }
                // This is reached only after the agreement box is checked, so the collection
                // authorization is granted only once the user has agreed.
                JCollectionAuth.setAuth(this, true)

                login(null)
            }

            R.id.tv_user_agreement -> {
                AgreementActivity.start(
                    this,
                    "用户协议",
                    "https://www.oa-portal.example/docs/agreement.html"
                )
            }

            R.id.tv_privacy_policy -> {
                AgreementActivity.start(
                    this,
                    "隐私政策",
                    "https://www.oa-portal.example/docs/privacy.html"
                )
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        AppManager.getInstance().finishActivity(this)
    }

    override fun setupView(bundle: Bundle?) {
        // Spaces are blocked in both fields, and both fields are registered with FormValidator
        // against the login button before the click listeners are set.
        CommonUtils.blockSpaces(etUsername)
        CommonUtils.blockSpaces(etPassword)
        FormValidator.create(this)
            .addField(etUsername)
            .addField(etPassword)
            .enableOn(tvLogin)
            .validate()
        setClickListeners(tvLogin, userAgreement, privacyPolicy)
        // A previously saved "account" value fills in the username. When it is null, the field
        // stays empty.
        val account = SharedPrefsUtils.getString("account")
        if (account != null) {
            etUsername.setText(account)
        }
    }

    /**
     * The dialog cannot be cancelled, so the user has to pick a tenant. The pick calls login
     * again, which rereads and rechecks both fields at that moment.
     */
    override fun showTenantList(tenants: MutableList<TenantBean?>?) {
        // 显示选择公司的弹窗
        ChooseCompanyLoginDialog.Builder(this)
            .setTenants(tenants)
            .setGravity(Gravity.CENTER)
            .setCancelable(false)
            .setListener(object : OnItemSelectListener {
                override fun onItemSelect(tagcode: String?) {
                    // 选择公司后进行实际登录
                    login(tagcode)
                }
            })
            .show()
    }

    override fun getLayout(): Int {
        return R.layout.login_activity
    }

    // title_layout左侧按钮被点击时回调
    override fun onLeftClick(view: View?) {
        TitleBarDefaults.onLeftClick(this, view)
    }

    // title_layout中间标题被点击时回调
    override fun onTitleClick(view: View?) {
        TitleBarDefaults.onTitleClick(this, view)
    }

    // title_layout右侧按钮被点击时回调
    override fun onRightClick(view: View?) {
        TitleBarDefaults.onRightClick(this, view)
    }


    companion object {
        /**
         * Starts the screen with an empty extras bundle from an existing activity.
         */
        fun start(activity: Activity) {
            val intent = Intent(activity, LoginActivity::class.java)
            val bundle = Bundle()
            intent.putExtras(bundle)
            activity.startActivity(intent)
        }

        /**
         * 在新的任务中启动登录界面
         */
        @JvmStatic
        fun startLoginActivity(context: Context) {
            val intent = Intent(context, LoginActivity::class.java)
            val bundle = Bundle()
            intent.putExtras(bundle)
            // FLAG_ACTIVITY_NEW_TASK lets this be called with a non-activity Context, such as an
            // application context.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            context.startActivity(intent)
        }
    }
}
