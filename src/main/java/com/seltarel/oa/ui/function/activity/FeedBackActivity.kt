/*
 * Feedback screen with a single input field and a submit view, bound in prepare and setupView. A
 * boolean extra written by start selects the chat feedback title. Submitting checks only for an
 * active network; if one is present, it shows a success toast and finishes through AppManager,
 * otherwise it shows a retry toast and stays open. The activity is pushed onto AppManager when
 * prepared and removed by class when destroyed, and touches outside the focused field hide the
 * keyboard.
 */
package com.seltarel.oa.ui.function.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.seltarel.oa.R
import com.seltarel.oa.base.BaseMvpActivity
import com.hjq.bar.TitleBar
import com.hjq.toast.ToastUtils
import app.presenter.EmptyPresenter
import app.util.AppManager
import app.util.FormValidator
import app.util.TextHighlightUtils
import aop.SingleClick

class FeedBackActivity : BaseMvpActivity<Any, EmptyPresenter>(){

    private lateinit var mTitleBar: TitleBar
    private lateinit var mTvSubmit: TextView
    private lateinit var mEditText: EditText
    /**
     * Read from the FEED_TYPE extra in prepare, defaulting to false when absent; true swaps in the
     * chat feedback title in setupView.
     */
    private var mIsChatFeed : Boolean = false

    /**
     * Clicks from any view but the submit view are ignored. The network check runs first, so the
     * success toast appears only when a network is present.
     */
    @SingleClick
    override fun onClick(view: View) {
        if (view.id == R.id.tv_feed_back_submit){
            if (!isNetworkAvailable()) {
                ToastUtils.show("网络不可用~请稍后重试")
                return
            }
            ToastUtils.show("提交成功")
            AppManager.getInstanceDelegate().finishActivity(this)
        }
    }

    override fun initAfterData() {
        mTitleBar.setOnTitleBarListener(FeedBackTitleListener())
    }

    override fun createPresenter(): EmptyPresenter = EmptyPresenter()

    override fun getLayout(): Int = R.layout.activity_feed_back

    override fun prepare() {
        AppManager.getInstanceDelegate().pushActivity(this)
        mTvSubmit = findViewById(R.id.tv_feed_back_submit)
        mTitleBar = findViewById(R.id.tb_feed_back_title)
        mEditText = findViewById(R.id.feed_back_input)
        mIsChatFeed = intent.getBooleanExtra("FEED_TYPE",false)
    }

    override fun setupView(savedInstance: Bundle?) {
        if (mIsChatFeed) {
            mTitleBar.setTitle(getString(R.string.chat_feed_back))
        }
        FormValidator.create(this)
            .addField(mEditText)
            .setSubmit(mTvSubmit)
            .bind()
        setClickListeners(mTvSubmit)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removal is by class, while the push in prepare passes this instance.
        AppManager.getInstanceDelegate().finishActivityByClass(this::class.java)
    }


    /**
     * Returns false when activeNetworkInfo is null (no active network) or when the active network
     * reports itself unavailable.
     */
    fun isNetworkAvailable(): Boolean {
        val connectivityManager =
            getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val networkInfo = connectivityManager.activeNetworkInfo
        return networkInfo != null && networkInfo.isAvailable
    }


    /**
     * Same keyboard handling as the password screen: only ACTION_DOWN is inspected, and the event
     * always reaches super.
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

    
    companion object {
        /**
         * isChatFeed defaults to false and is stored under the FEED_TYPE key that prepare reads
         * back.
         */
        fun start(activity: Activity, isChatFeed: Boolean = false) {
            val intent = Intent(activity, FeedBackActivity::class.java)
            val extras = Bundle()
            extras.putBoolean("FEED_TYPE", isChatFeed)
            intent.putExtras(extras)
            activity.startActivity(intent)
        }
    }
}
