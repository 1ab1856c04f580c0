/*
 * Settings screen with a smart-push switch and a cache-clearing action. The switch state is stored
 * inverted under a preference key: setupView shows the negation of the stored flag, and the
 * listener enables or disables JPush smart push and writes back the negation of the new state. The
 * activity registers itself with AppManager in prepare and asks AppManager to finish it by class
 * on back click and in onDestroy. Clearing the cache asks for confirmation first. It then clears
 * Glide's memory cache on the calling thread and the app cache and Glide's disk cache on a new
 * thread.
 */
package com.seltarel.oa.ui.function.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.CompoundButton
import androidx.appcompat.widget.SwitchCompat
import aop.SingleClick
import listener.DialogCallback
import cn.jpush.android.api.JPushInterface
import com.seltarel.base.BaseDialog
import com.seltarel.oa.R
import com.seltarel.oa.base.BaseMvpActivity
import com.seltarel.oa.http.glide.GlideApp
import com.seltarel.oa.ui.function.dialog.MessageDialog
import com.hjq.bar.OnTitleBarListener
import com.hjq.bar.TitleBar
import com.hjq.toast.ToastUtils
import app.presenter.EmptyPresenter
import app.util.AppManager
import app.util.CacheUtils
import app.util.CommonUtils
import app.util.SharedPrefsUtils

class SettingActivity: BaseMvpActivity<Any, EmptyPresenter>() {
    companion object {
        fun start(activity: Activity){
            val intent = Intent(activity,SettingActivity::class.java)
            val bundle = Bundle()
            intent.putExtras(bundle)
            activity.startActivity(intent)
        }
    }
    private lateinit var mTitleBar: TitleBar
    private lateinit var mSwitchPush:SwitchCompat
    @SuppressLint("SetTextI18n")
    override fun setupView(bundle: Bundle?) {
        // For example, a stored false shows the switch on, and turning it off stores true.
        val currentStatus:Boolean = SharedPrefsUtils.readBoolean("const val")
        mSwitchPush.isChecked = !currentStatus
        mSwitchPush.setOnCheckedChangeListener{
            _: CompoundButton, isChecked: Boolean ->
            JPushInterface.setSmartPushEnable(this,isChecked)
            //存储的值与开关状态相反
            SharedPrefsUtils.writeBoolean("const val", !isChecked)
        }
        // Routes clicks on the cache row to onClick.
        setClickListenerIds(R.id.sb_setting_cache)
    }

    /**
     * Holds no activity reference, so it closes the screen through AppManager by class instead of
     * calling finish().
     */
    class SettingTitleListener: OnTitleBarListener {
        override fun onLeftClick(v: View) {
            AppManager.getInstanceDelegate().finishActivityByClass(SettingActivity::class.java)
        }

        override fun onTitleClick(v: View) {}
        override fun onRightClick(v: View) {}
    }

    override fun getLayout(): Int {
        return R.layout.setting_activity
    }

    override fun prepare() {
        // Registered before the views are looked up and paired with the finishActivityByClass
        // calls on back click and in onDestroy.
        AppManager.getInstanceDelegate().pushActivity(this)
        mTitleBar = findViewById(R.id.tb_about_us_title)
        mSwitchPush = findViewById(R.id.smart_push_switch)
    }

    override fun initAfterData() {
        mTitleBar.setOnTitleBarListener(SettingTitleListener())
    }

    @SingleClick
    override fun onClick(v: View) {
        when(v.id){
            R.id.sb_setting_cache -> {
                clearCache()
            }
        }
    }

    override fun createPresenter(): EmptyPresenter {
        return EmptyPresenter()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Runs after super.onDestroy and is the counterpart of the push in prepare.
        AppManager.getInstanceDelegate().finishActivityByClass(SettingActivity::class.java)
    }

    //清理缓存文件
    fun clearCache() {
        MessageDialog.Builder(this)
            .setTitle("")
            .setMessage("确定清理缓存吗?")
            .setConfirm(R.string.common_confirm)
            .setCancel(R.string.common_cancel)
            .setTextColor(R.id.tv_ui_cancel, CommonUtils.getColorCompat(this, R.color.app_text_color_666))
            .setListener(object :DialogCallback{
                override fun onConfirm(dialog: BaseDialog?) {
                    // The success toast appears before the disk clearing on the background thread
                    // has finished.
                    ToastUtils.show(R.string.clear_success)
                    // Glide's memory clearing must run on the main thread, while disk clearing
                    // must run off it, hence the split.
                    GlideApp.get(this@SettingActivity).clearMemory()
                    // A plain thread that is not tied to the activity lifecycle, so it keeps
                    // running if the screen closes.
                    Thread{
                        CacheUtils.clearAll(this@SettingActivity)
                        GlideApp.get(this@SettingActivity).clearDiskCache()
                    }.start()
                }

                override fun onCancel(dialog: BaseDialog?) {
                }
            })
            .show()
    }
}
