/*
 * Screen for changing the account password. Three input fields are bound in prepare and tied to
 * the confirm view in setupView. A confirm click validates the fields locally, then passes the
 * stored account with the old and new passwords to PasswordPresenter. Results come back through
 * the PasswordView callbacks: showError shows a toast, while onUpdateSuccess opens login and
 * finishes all activities through AppManager. The activity registers itself with AppManager in
 * prepare and unregisters in onDestroy.
 */
package com.seltarel.oa.ui.function.activity

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import com.seltarel.base.widget.CursorEditText
import com.seltarel.oa.R
import com.seltarel.oa.base.BaseMvpActivity
import com.hjq.bar.TitleBar
import com.hjq.toast.ToastUtils
import contract.PasswordView
import app.presenter.PasswordPresenter
import app.util.AppManager
import app.util.FormValidator
import app.util.SharedPrefsUtils
import app.util.TextHighlightUtils
import aop.SingleClick

/**
 * 修改密码
 */
class EditPasswordActivity : BaseMvpActivity<PasswordView, PasswordPresenter>(), PasswordView {

    /**
     * All five views are assigned in prepare; any hook that reads them before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mTitleBar: TitleBar
    private lateinit var mEditOldPsd: CursorEditText
    private lateinit var mEditNewsPsd: CursorEditText
    private lateinit var mEditConfirmPsd: CursorEditText
    private lateinit var mTxtConfirm: TextView
    override fun getDialog(): Dialog = dialog

    /**
     * Dismisses only when a dialog exists and is showing, so a repeated call or a missing dialog
     * does nothing.
     */
    override fun onDismiss() {
        dialog?.run {
            if (isShowing) {
                dismiss()
            }
        }
    }

    override fun initAfterData() {
        mTitleBar.setOnTitleBarListener(EditPasswordTitleListener())
    }

    /**
     * Only the confirm view triggers an update; other clicks routed here are ignored.
     */
    @SingleClick
    override fun onClick(view: View) {
        if (view.id == R.id.tv_confirm_update_psd) {
            updatePassword()
        }
    }

    /**
     * All three fields are trimmed, so whitespace-only input counts as empty; new " ab1 " and
     * confirm "ab1" both become "ab1" and pass the match check. An empty field or a mismatch shows
     * a toast and returns without reaching the presenter.
     */
    fun updatePassword() {
        val oldPsd = mEditOldPsd.text.toString().trim()
        val newsPsd = mEditNewsPsd.text.toString().trim()
        val confirmPsd = mEditConfirmPsd.text.toString().trim()
        if (TextUtils.isEmpty(oldPsd) || TextUtils.isEmpty(newsPsd) || TextUtils.isEmpty(confirmPsd)) {
            ToastUtils.show("输入框内容不可为空")
            return
        } else if (newsPsd != confirmPsd) {
            ToastUtils.show("两次新密码不一致")
            return
        }
        // The account is read from shared preferences and asserted non-null; if none is stored,
        // this throws before any request is made.
        mPresenter.changePassword(
            SharedPrefsUtils.getString("account")!!,
            oldPsd,
            newsPsd
        )
    }

    override fun showError(error: String) {
        ToastUtils.show(error)
    }

    override fun createPresenter(): PasswordPresenter = PasswordPresenter(this)

    override fun getLayout(): Int = R.layout.edit_pass_word_activity

    /**
     * Login is started before all activities are finished, so the user signs in again with the new
     * password.
     */
    override fun onUpdateSuccess(msg: String) {
        ToastUtils.show(msg)
        LoginActivity.start(this)
        AppManager.getInstanceDelegate().finishAllActivities()
    }

    /**
     * Only ACTION_DOWN is checked: the keyboard hides when the touch lands outside the focused
     * edit text. The event always reaches super, and any exception from the check is only printed.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        if (ev.action == MotionEvent.ACTION_DOWN) {
            try {
                val view = currentFocus
                if (view != null) {
                    if (TextHighlightUtils.isTouchOutsideEditText(view, ev)) {
                        TextHighlightUtils.hideSoftKeyboard(this, view.windowToken)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    /**
     * Registering here pairs with finishActivity in onDestroy.
     */
    override fun prepare() {
        AppManager.getInstanceDelegate().pushActivity(this)
        mTitleBar = findViewById(R.id.tb_edit_psd_title)
        mEditOldPsd = findViewById(R.id.et_old_password)
        mEditNewsPsd = findViewById(R.id.et_news_password)
        mEditConfirmPsd = findViewById(R.id.et_confirm_password)
        mTxtConfirm = findViewById(R.id.tv_confirm_update_psd)
    }

    override fun setupView(savedInstance: Bundle?) {
        FormValidator.create(this)
            .addField(mEditOldPsd)
            .addField(mEditNewsPsd)
            .addField(mEditConfirmPsd)
            .setSubmit(mTxtConfirm)
            .bind()
        setClickListeners(mTxtConfirm)
    }

    override fun onDestroy() {
        super.onDestroy()
        AppManager.getInstanceDelegate().finishActivity(this)
    }

    companion object {
        /**
         * The extras Bundle is empty; the screen reads nothing from it.
         */
        fun start(activity: Activity) {
            val intent = Intent(activity, EditPasswordActivity::class.java)
            val extras = Bundle()
            intent.putExtras(extras)
            activity.startActivity(intent)
        }
    }
}
