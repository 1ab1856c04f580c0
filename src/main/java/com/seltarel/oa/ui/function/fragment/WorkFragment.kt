/*
 * Shows the approval workbench as a pull-to-refresh list of approval groups fetched through
 * ApprovePresenter2, with a "最近使用" group of the user's locally stored common approvals placed
 * first. setupView binds the RecyclerView and WorkParentAdapter to the shared mDatas list and
 * starts the first load. refreshData reloads the common entries from GreenDaoManager and then asks
 * the presenter to load; its callback showApproves replaces mDatas and may call
 * buildRecentApproves. isRefresh stops overlapping pull-to-refresh loads and is cleared on both
 * success and error. EventBus registration in setupView is paired with unregistration in
 * onDestroyView.
 */
package com.seltarel.oa.ui.function.fragment

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.seltarel.oa.R
import com.seltarel.oa.base.BaseMvpFragment
import com.seltarel.oa.bean.ApprovesDto
import com.seltarel.oa.bean.OaApproveListItem
import com.seltarel.oa.bean.UserCommonEntity
import com.seltarel.oa.bean.event.WorkRefresh
import com.seltarel.oa.custom.divider.DividerItemDecoration
import com.seltarel.oa.db.GreenDaoManager
import com.seltarel.oa.ui.function.activity.ApprovalActivity
import com.seltarel.oa.ui.function.adapter.WorkParentAdapter
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import app.presenter.ApprovePresenter2
import app.util.SharedPrefsUtils
import contract.ApproveView

/** 工作台 */
class WorkFragment : BaseMvpFragment<ApproveView, ApprovePresenter2>(),ApproveView {
    private var mRecyclerView: RecyclerView? = null
    private var parentAdapter: WorkParentAdapter? = null
    /**
     * True only while a load started by pull-to-refresh is pending; showApproves and showError
     * reset it.
     */
    private var isRefresh = false
    /**
     * The adapter holds this same list, so it is changed in place and then notified, never
     * reassigned.
     */
    private val mDatas: ArrayList<ApprovesDto> = ArrayList()
    private var refreshLayout: SmartRefreshLayout? = null
    private var commonEntityList: MutableList<UserCommonEntity>? = null
    /**
     * Rebuilt on each buildRecentApproves call, holding every approval id currently loaded; the
     * set ignores duplicates.
     */
    private val mItemIds: MutableSet<Int?> = LinkedHashSet<Int?>()
    private var isHide = false

    fun loadData() {

    }

    override fun getLayout(): Int =  R.layout.work_fragment

    override fun createPresenter(): ApprovePresenter2 =  ApprovePresenter2(this)

    override fun prepare() {

        refreshLayout =rootView.findViewById<SmartRefreshLayout>(R.id.sr_refresh_dsl)

        mRecyclerView =rootView.findViewById<RecyclerView>(R.id.rv_work)

    }

    override fun initAfterData() {
        refreshLayout?.setOnRefreshListener {
            onRefreshRequested(it)
        }

        // This relies on setupView having already created parentAdapter; if it is still null, the
        // safe call attaches no listener.
        parentAdapter?.listener = object : WorkParentAdapter.OnApproveClickListener{
            override fun onApproveSelected(type: Int, name: String?, usersListItem: OaApproveListItem, position: Int) {
                // The last argument is always 0, not the clicked position.
                ApprovalActivity.start(attachActivity, type,  name,  usersListItem, 0)

            }

        }

    }

    fun onRefreshRequested(it: RefreshLayout) {
        // A second pull while a load is pending starts nothing; the flag is set only after the
        // request has been issued.
        if (!isRefresh) {
            refreshData()
            isRefresh = true
        }
    }

    override fun setupView(bundle: Bundle?) {
        // This registration is undone in onDestroyView.
        EventBus.getDefault().register(this)
        initStatusLayout(refreshLayout, attachActivity)

        // The list must exist before refreshData, because loadCommonEntities fills it only through
        // safe calls, and a null list would never produce a recent group.
        commonEntityList = ArrayList<UserCommonEntity>()
        mDatas.clear()

        mRecyclerView?.layoutManager= LinearLayoutManager(attachActivity)

        parentAdapter = WorkParentAdapter(R.layout.item_work_parent, mDatas, attachActivity)

        mRecyclerView?.addItemDecoration(DividerItemDecoration(attachActivity,1) )

        mRecyclerView?.adapter=parentAdapter

        refreshLayout?.setEnableLoadMore(false)
        refreshLayout?.finishRefresh()

        // The loading layout stays up until showApproves or showError replaces it.
        statusLayoutManager.showLoadingLayout()

        refreshData()
    }

    // 把仍存在于审批列表中的常用项作为“最近使用”分组放在最前面
    fun buildRecentApproves() {
        val approveItems: MutableList<OaApproveListItem> = ArrayList<OaApproveListItem>()

        mItemIds.clear()

        // Groups with a null list and items with a null id are skipped; ids are stored as Int so
        // they can be matched against oaApproveId.
        for (approvesDto in mDatas) {
            if (approvesDto.oaApproveList == null) {
                continue
            }

            for (item in approvesDto.oaApproveList) {
                if (item.id == null) {
                    continue
                }
                mItemIds.add(item.id?.toInt())
            }
        }

        // Common entries are copied into new list items only if their approval is still loaded.
        // For example, with loaded ids {3, 7} and common entries 7 and 9, the recent group holds
        // only 7.
        commonEntityList?.forEach {
            if (it.oaApproveId in mItemIds) {
                val approveItem = OaApproveListItem()
                approveItem.isUse = it.isUse
                approveItem.oaApproveCompanys = it.oaApproveCompanys
                approveItem.oaApproveExportUsers = it.oaApproveExportUsers
                approveItem.oaApproveGroupId = it.oaApproveGroupId
                approveItem.oaApproveImg = it.oaApproveImg
                approveItem.oaApproveName = it.oaApproveName
                approveItem.oaApproveUsers = it.oaApproveUsers
                approveItem.remark = it.remark
                approveItem.id = it.oaApproveId
                approveItems.add(approveItem)
            }
        }

        if (approveItems.isNotEmpty()) {
            val approvesDto = ApprovesDto(approveItems, "最近使用", 0)

            // An existing recent group at index 0 is replaced rather than stacked a second time.
            val hasExisting = mDatas.isNotEmpty() && mDatas[0].oaApproveGroupName == "最近使用"
            if (hasExisting) {
                mDatas.removeAt(0)
            }
            mDatas.add(0, approvesDto)
            isHide = false
        }

        // The adapter is notified even when no recent item matched, so freshly loaded server data
        // still shows.
        parentAdapter?.notifyDataSetChanged()
    }

    override fun showApproves(oaApproveListBeans: MutableList<ApprovesDto>?) {
        if (isRefresh) {
            refreshLayout?.finishRefresh()
        }
        isRefresh = false

                // A non-empty result replaces mDatas wholesale, so any earlier recent group is
                // discarded and rebuilt below.
                if (oaApproveListBeans != null)  {
                    if (oaApproveListBeans.size > 0) {
                        statusLayoutManager.showSuccessLayout()
                        mDatas.clear()

                        mDatas.addAll(oaApproveListBeans)

                        // The size check fails when commonEntityList is null or empty, and the
                        // groups are then shown without a recent group.
                        if (commonEntityList?.size!=null && commonEntityList?.size!!>0) {
                            buildRecentApproves()
                        }else {
                            // 没有适配器时也按空数据处理
                            parentAdapter?.notifyDataSetChanged() ?: statusLayoutManager.showEmptyLayout()
                        }
                    } else statusLayoutManager.showEmptyLayout()
                }

        // A null response shows the empty layout, the same as an empty list.
        if (oaApproveListBeans==null) {
            statusLayoutManager.showEmptyLayout()
        }
    }

    fun loadCommonEntities() {
                // The list is cleared first, so with no stored userId (0 or less) or no saved
                // entries it ends empty and showApproves skips the recent group.
                val userId = SharedPrefsUtils.getInt("userId")
                commonEntityList?.clear()
                if (userId > 0 && GreenDaoManager.getInstance(attachActivity).getUserCommonEntities(userId,4) != null) {
                    if (GreenDaoManager.getInstance(attachActivity).getUserCommonEntities(GreenDaoManager.getInstance(attachActivity).currentUserInfo.userId,4).isNotEmpty()) {
                        commonEntityList?.addAll(GreenDaoManager.getInstance(attachActivity).getUserCommonEntities(GreenDaoManager.getInstance(attachActivity).currentUserInfo.userId,4))

                    }
                }
    }

    /**
     * Resetting isRefresh lets the next pull start a load again; onErrorChildClick retries from
     * the error layout.
     */
    override fun showError(s: String?) {
        refreshLayout?.finishRefresh()
        isRefresh = false
        statusLayoutManager.showErrorLayout()
    }
    fun refreshData() {
        try {

            // The list scrolls back to the top before reloading; an exception here is only logged,
            // so the reload still goes ahead.
            if (mRecyclerView != null) {
                mRecyclerView!!.scrollToPosition(0)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // This runs before the presenter call, so the common entries are already filled when
        // showApproves reads them.
        loadCommonEntities()

        mPresenter?.loadApproves()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        if (refreshLayout != null){
            refreshLayout?.finishRefresh()
        }
        EventBus.getDefault().unregister(this)
    }

    override fun onErrorChildClick(v: View) {
        // This retry skips refreshData, so it neither reloads the common entries nor changes
        // isRefresh.
        statusLayoutManager.showLoadingLayout()

        mPresenter.loadApproves()
    }

    /**
     * Delivered on the main thread because refreshData touches views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRefreshWorkTab(workRefresh: WorkRefresh) {
        if (workRefresh.refresh) {
            refreshData()
        }
    }
    companion object {
        fun newInstance(): WorkFragment {
            val args = Bundle()

            val fragment = WorkFragment()
            fragment.setArguments(args)
            return fragment
        }
    }

}
