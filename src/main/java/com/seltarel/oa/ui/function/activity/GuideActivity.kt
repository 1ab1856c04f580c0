/*
 * Shows a swipeable onboarding pager and, when the enter button is tapped, records that the guide
 * was seen and opens the main or login screen. The base class supplies prepare, which binds the
 * views, and setupView, which wires the adapter, indicator and page listener; the lateinit fields
 * must be set in prepare before setupView or the scroll callbacks use them. Scroll callbacks
 * decide when the enter button is visible.
 */
package com.seltarel.oa.ui.function.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.viewpager.widget.ViewPager
import app.presenter.EmptyPresenter
import app.util.AppManager
import app.util.SharedPrefsUtils
import com.seltarel.oa.R
import com.seltarel.oa.base.BaseMvpActivity
import com.seltarel.oa.ui.function.adapter.GuidePagerAdapter
import com.rd.PageIndicatorView
import aop.SingleClick

class GuideActivity : BaseMvpActivity<Any, EmptyPresenter?>(),
    ViewPager.OnPageChangeListener {

    /** ViewPager 布局  */
    private lateinit var mViewPager: ViewPager

    /** 当前页标示  */
    private lateinit var mIndicatorView: PageIndicatorView

    /** 进入按钮  */
    private lateinit var mCompleteView: View
    private lateinit var mPagerAdapter: GuidePagerAdapter

    override fun getLayout(): Int {
        return R.layout.activity_guide
    }

    override fun createPresenter(): EmptyPresenter? {
        return EmptyPresenter()
    }

    override fun prepare() {
        // Registered with AppManager so the finishActivity calls in enterApp and onDestroy go
        // through the same manager.
        AppManager.getInstanceDelegate().pushActivity(this)
        mViewPager = findViewById(R.id.vp_guide_pager)
        mIndicatorView = findViewById(R.id.pv_guide_indicator)
        mCompleteView = findViewById(R.id.btn_guide_complete)
        setClickListeners(mCompleteView)
    }

    override fun setupView(bundle: Bundle?) {
        mPagerAdapter = GuidePagerAdapter(this)
        mViewPager.setAdapter(mPagerAdapter)
        mIndicatorView.setViewPager(mViewPager)
        mViewPager.addOnPageChangeListener(this)
    }

    @SingleClick
    override fun onClick(view: View) {
        if (view == mCompleteView) { // 进入应用程序
            enterApp()
        }
    }

    override fun onPageSelected(position: Int) {}
    override fun onPageScrollStateChanged(state: Int) {
        if (state == ViewPager.SCROLL_STATE_IDLE) {
            // Checked only once scrolling settles; with three pages the button shows at item 2 and
            // hides on items 0 and 1.
            mCompleteView.setVisibility(if (mViewPager.getCurrentItem() == mPagerAdapter.getCount() - 1) View.VISIBLE else View.INVISIBLE)
        }
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        // Any positive pixel offset while the current item is the last page hides the button at
        // once, before the idle state is reached.
        if (mViewPager.getCurrentItem() == mPagerAdapter.getCount() - 1 && positionOffsetPixels > 0) {
            // 从最后一页滑动时先隐藏进入按钮
            mCompleteView.setVisibility(View.INVISIBLE)
        }
    }

    /**
     * 进入应用
     */
    fun enterApp() {
        // 标记引导页已看过
        SharedPrefsUtils.putBoolean("isGuide", true)
        // Chooses MainActivity, passing 0, or LoginActivity from the stored isLogin flag.
        if (SharedPrefsUtils.getBoolean("isLogin")) { // 已登录则进入主界面
            MainActivity.start(this, 0)
        } else {
            LoginActivity.start(this)
        }
        AppManager.getInstanceDelegate().finishActivity(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Repeats the AppManager call for exits that do not pass through enterApp.
        AppManager.getInstanceDelegate().finishActivity(this)
    }

    companion object {
        /*跳转到引导页*/
        fun start(activity: Activity) {
            val intent = Intent(activity, GuideActivity::class.java)
            // The bundle is empty, so the intent carries no extras.
            val bundle = Bundle()
            intent.putExtras(bundle)
            activity.startActivity(intent)
        }
    }
}
