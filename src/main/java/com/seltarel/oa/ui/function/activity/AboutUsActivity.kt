/*
 * Shows an About screen with the app's version name and two rows that open agreement pages through
 * AgreementActivity. prepare registers the activity with AppManager and looks up the views.
 * setupView fills in the version text and registers the two clickable rows, and initAfterData
 * attaches the title-bar listener. Leaving the screen, by the back icon or by destruction, goes
 * through AppManager.finishActivityByClass.
 */
package com.seltarel.oa.ui.function.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import app.presenter.EmptyPresenter
import app.util.AppManager
import com.seltarel.oa.R
import com.seltarel.oa.base.BaseMvpActivity
import com.hjq.bar.OnTitleBarListener
import com.hjq.bar.TitleBar
import aop.SingleClick
import config.AppInfo

/**
 * 关于我们
 */
class AboutUsActivity : BaseMvpActivity<Any, EmptyPresenter>() {
    private lateinit var mTitleBar: TitleBar
    private lateinit var mTvAppVersionName: TextView

    override fun initAfterData() {
        mTitleBar.setOnTitleBarListener(FinishTitleBarListener())
    }

    override fun createPresenter(): EmptyPresenter {
        return EmptyPresenter()
    }

    override fun prepare() {
        // This registration is matched by finishActivityByClass in onDestroy and in the title-bar
        // listener.
        AppManager.getInstanceDelegate().pushActivity(this)
        mTitleBar = findViewById<TitleBar>(R.id.tb_about_us_title)
        mTvAppVersionName = findViewById<TextView>(R.id.tv_app_version)
    }

    @SuppressLint("SetTextI18n")
    override fun setupView(bundle: Bundle?) {
        val versionName = AppInfo.getVersionName()
        // The version line is set only when AppInfo returns a name; otherwise the layout's own
        // text stays.
        if (versionName != null) {
            mTvAppVersionName.setText("当前版本：$versionName")
        }
        setClickListenerIds(R.id.sb_user_agreement, R.id.sb_privacy_policy)
    }

    override fun getLayout(): Int {
        return R.layout.about_us_activity
    }

    @SingleClick
    override fun onClick(view: View) {
        // Only the two ids registered in setupView are handled; any other view does nothing.
        when (view.id) {
            R.id.sb_user_agreement -> {// 用户协议
                AgreementActivity.start(
                    this,
                    "用户协议",
                    "https://www.oa-portal.example/docs/agreement.html"
                )
            }
            R.id.sb_privacy_policy -> {// 隐私政策
                AgreementActivity.start(
                    this,
                    "隐私政策",
                    "https://www.oa-portal.example/docs/privacy.html"
                )
            }
            else -> {}
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        AppManager.getInstanceDelegate().finishActivityByClass(AboutUsActivity::class.java)
    }

    /**
     * A nested class rather than an inner one, so it holds no reference to the activity and finds
     * it through AppManager by class.
     */
    class FinishTitleBarListener : OnTitleBarListener {
        override fun onLeftClick(v: View) {
            AppManager.getInstanceDelegate().finishActivityByClass(AboutUsActivity::class.java)
        }

        override fun onRightClick(v: View) {

        }

        override fun onTitleClick(v: View) {

        }

    }

    companion object {
        /**
         * 启动AboutUsActivity
         */
        fun start(activity: Activity) {
            // The extras bundle is empty, and the shown activity code reads no arguments from the
            // intent.
            val intent = Intent(activity, AboutUsActivity::class.java)
            val bundle = Bundle()
            intent.putExtras(bundle)
            activity.startActivity(intent)
        }
    }
}
