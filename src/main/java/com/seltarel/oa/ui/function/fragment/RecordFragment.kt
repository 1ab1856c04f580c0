/*
 * Five child lists share one container behind a segmented tab bar. Switching hides the current
 * child and shows the chosen one, or adds it on first use, so each list keeps its state once
 * added. The filter button calls the filter of whichever child is shown, and the company button
 * goes to the host's listener. An EventBus subscription relabels the first tab with the pending
 * count; it is registered in setupView and unregistered in onDestroyView.
 */
package com.seltarel.oa.ui.function.fragment

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import app.presenter.EmptyPresenter
import app.util.SharedPrefsUtils
import com.seltarel.base.widget.tablayout.OnTabSelectListener
import com.seltarel.base.widget.tablayout.SegmentTabLayout
import com.seltarel.oa.R
import com.seltarel.oa.base.BaseMvpFragment
import com.seltarel.oa.bean.event.EventMessageRefresh
import com.seltarel.oa.bean.event.EventRecord
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/** 审批: the main screen's first tab, hosting the pending, processed, copied-to-me, notice and my-applications lists. */
class RecordFragment : BaseMvpFragment<Any, EmptyPresenter?>(), OnTabSelectListener {
    private val mTitles = arrayOf("待处理", "已处理", "抄送我", "消息", "我发起的")
    private lateinit var tabLayout: SegmentTabLayout
    private lateinit var tvCompany: TextView
    private lateinit var tvFilter: TextView
    /**
     * Kept in its own field so refreshUntreated can reach it; it is the same instance as
     * fragmentList[0].
     */
    private val untreatedFragment = UntreatedFragment.newInstance("0", "")
    /**
     * The order matches mTitles, because the tab position indexes this list.
     */
    private val fragmentList = arrayListOf<Fragment>(
        untreatedFragment, ProcessedFragment.newInstance("20", ""), CcMineFragment.newInstance("6", ""), MessageFragment(),
        RecordMineFragment.newInstance("", "", 99))
    /**
     * The index of the child now visible; onTabSelect hides it before switching.
     */
    private var showIndex = 0
    private var changeListener: OnCompanyChangeListener? = null

    /** The user asked to switch to another company. */
    interface OnCompanyChangeListener {
        fun onCompanyChange()
    }

    companion object {
        fun newInstance(): RecordFragment {
            val fragment = RecordFragment()
            fragment.arguments = Bundle()
            return fragment
        }
    }

    fun setChangeListener(listener: OnCompanyChangeListener) {
        changeListener = listener
    }

    /** Reloads the pending list (the main screen calls it when this tab is selected). */
    fun refreshUntreated() {
        // The refresh is skipped until setupView has added the pending list.
        if (untreatedFragment.isAdded) {
            untreatedFragment.onRefreshUntreatedData(EventMessageRefresh(true))
        }
    }

    override fun createPresenter(): EmptyPresenter? = EmptyPresenter()

    override fun getLayout(): Int = R.layout.record_fragment

    override fun prepare() {
        tabLayout = findViewById(R.id.tl_record_tab)
        tvCompany = findViewById(R.id.tv_record_company)
        tvFilter = findViewById(R.id.tv_record_filter)
    }

    override fun setupView(savedInstanceState: Bundle?) {
        // A missing company name gives an empty prefix, so only the switch label shows.
        tvCompany.text = (SharedPrefsUtils.getString2("companyName") ?: "") + "  切换公司"
        tabLayout.setTabData(mTitles)
        tabLayout.setOnTabSelectListener(this)
        // On a re-created view the child may already be added, and adding a fragment twice throws.
        if (!fragmentList[showIndex].isAdded) {
            // commitNow applies the transaction at once, so the isAdded checks that follow see the
            // result.
            childFragmentManager.beginTransaction().add(R.id.fl_record, fragmentList[showIndex]).commitNowAllowingStateLoss()
        }
        setClickListeners(tvCompany, tvFilter)
        // EventBus throws if the same subscriber registers twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun onTabSelect(position: Int) {
        // Children are added on first selection; for example, the first tap on tab 3 adds
        // MessageFragment, and later taps only show it.
        val transaction = childFragmentManager.beginTransaction().hide(fragmentList[showIndex])
        val show = fragmentList[position]
        if (show.isAdded) transaction.show(show) else transaction.add(R.id.fl_record, show)
        transaction.commitNowAllowingStateLoss()
        showIndex = position
    }

    override fun onTabReselect(position: Int) {}

    override fun onClick(view: View) {
        if (view == tvCompany) {
            changeListener?.onCompanyChange()
        } else if (view == tvFilter) {
            // 筛选 opens the filter of the list shown.
            when (val shown = fragmentList[showIndex]) {
                is UntreatedFragment -> shown.showBottomMenu()
                is ProcessedFragment -> shown.showBottomMenu()
                is CcMineFragment -> shown.showBottomMenu()
                is MessageFragment -> shown.showFilterDialog()
                is RecordMineFragment -> shown.showFilterDialog()
            }
        }
    }

    /** The pending list's count of undone items, shown on its tab. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUntreatedCount(event: EventRecord) {
        // The copy leaves mTitles unchanged, so each event starts from the plain titles. Count "5"
        // gives "待处理(5)"; "0" brings back the plain title.
        val titles = mTitles.clone()
        if (event.count != "0") titles[0] = mTitles[0] + "(" + event.count + ")"
        tabLayout.setTabData(titles)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
    }
}
