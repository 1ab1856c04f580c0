/*
 * Swaps among three child fragments under a three-title segmented tab inside one container, hiding
 * and showing them rather than replacing them, so each keeps its state once added. prepare must
 * run before setupView, which reads the lateinit tab view. setupView then adds the starting
 * fragments and routes tab taps through onTabSelect into switchFragment, which tracks the visible
 * index in showIndex.
 */
package com.seltarel.oa.ui.function.fragment

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import app.presenter.EmptyPresenter
import com.seltarel.base.widget.tablayout.SegmentTabLayout
import com.seltarel.oa.R
import com.seltarel.oa.base.BaseMvpFragment
import com.seltarel.oa.ui.chat.SessionListFragment
import com.seltarel.oa.ui.chat.contact.ContactFragment
import com.seltarel.oa.ui.function.activity.SearchContactUserActivity
import com.seltarel.base.widget.tablayout.OnTabSelectListener
import aop.SingleClick

class ContactAllFragment : BaseMvpFragment<Any, EmptyPresenter?>(), OnTabSelectListener {
    private val mTitles = arrayOf("组织架构", "全部", "会话")
    private lateinit var segmentTabLayout:SegmentTabLayout
    private val contractFragment = ContactFragment.createInstance()
    private val contactApproveFragment = ContactApproveFragment.createInstance()
    /**
     * Order matches mTitles, so a tab position is used directly as the index; position 1 selects
     * contractFragment.
     */
    private val fragmentList = arrayListOf<Fragment>(contactApproveFragment, contractFragment, SessionListFragment.newInstance())
    private var showIndex:Int = 0

    companion object {
        fun newInstance():ContactAllFragment {
            val fragment = ContactAllFragment()
            val bundle = Bundle()
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun createPresenter(): EmptyPresenter? {
        return EmptyPresenter()
    }

    override fun getLayout(): Int {
        return R.layout.fragment_contact_all_person_view
    }

    /**
     * Example: going from 0 to 1 hides contactApproveFragment and adds contractFragment on first
     * use, while a later return to 1 only shows it. Selecting the current index returns early, and
     * an index outside 0..2 throws.
     */
    fun switchFragment(show: Int) {
        if (showIndex == show) {
            return
        }
        val showFragment = fragmentList[show]
        val lastFragment = fragmentList[showIndex]
        val fragmentTransaction = childFragmentManager.beginTransaction()
        fragmentTransaction.hide(lastFragment)
        if (showFragment.isAdded) {
            fragmentTransaction.show(showFragment)
        } else {
            fragmentTransaction.add(R.id.fl_contact_person, showFragment)
        }
        // Applies the transaction at once, even after state is saved, so showIndex below matches
        // what is on screen.
        fragmentTransaction.commitNowAllowingStateLoss()
        showIndex = show
    }

    override fun prepare() {
        // Must come before setupView, otherwise reading segmentTabLayout there throws.
        segmentTabLayout = rootView.findViewById(R.id.tl_person_tab)

    }

    override fun setupView(savedInstanceState: Bundle?) {
        segmentTabLayout.setTabData(mTitles)
        // Index 0 is the fragment added visible below, so the first switchFragment hides the right
        // one.
        showIndex = 0
        val showFragment  = fragmentList[showIndex]
        // The first tab's fragment is shown here and 会话's is added hidden below; 通讯录's is added by
        // switchFragment when first selected.
        childFragmentManager.beginTransaction().add(R.id.fl_contact_person,showFragment).commitNowAllowingStateLoss()
        // The conversation list is added at once, hidden, so that it takes the messages that arrive before it is shown.
        childFragmentManager.beginTransaction().add(R.id.fl_contact_person, fragmentList[2]).hide(fragmentList[2]).commitNowAllowingStateLoss()
        segmentTabLayout.setOnTabSelectListener(this)
        setClickListenerIds(R.id.ll_search_contact)
    }

    fun onLazyInit() {

    }

    override fun onTabSelect(position: Int) {
        switchFragment(position)
        showIndex = position
    }

    override fun onTabReselect(position: Int) {
    }
    @SingleClick
    override fun onClick(view:View) {
        when(view.id) {
            R.id.ll_search_contact -> {
                // With no host activity, the click does nothing.
                hostActivity?.let {
                    SearchContactUserActivity.start(it, 0)
                }
            }
        }
    }


}
