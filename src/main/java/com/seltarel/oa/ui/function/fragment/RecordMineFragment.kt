/*
 * Shows a paged, filterable list of apply records and opens a detail screen when a row is tapped.
 * loadData sends the page, the ids from the arguments and any chosen filters to
 * ApplyRecordPresenter, which answers through showRecordList or showError. The fields page,
 * isRefresh, isLoadMore and isPost are shared by the pull gestures, the filter dialog and the
 * EventBus handler. Together they decide whether a new request may start and whether a reply
 * replaces or extends the list. initAfterData needs setupView to have run first, because it
 * attaches listeners to the adapter built there.
 */
package com.seltarel.oa.ui.function.fragment

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.seltarel.base.BaseDialog
import com.seltarel.oa.R
import com.seltarel.oa.base.BaseMvpFragment
import com.seltarel.oa.bean.OaApplyItem
import com.seltarel.oa.bean.OaApplyParam
import com.seltarel.oa.bean.RecordListItem
import com.seltarel.oa.bean.event.EventRecordRefresh
import com.seltarel.oa.ui.function.activity.ApprovalOtherActivity
import com.seltarel.oa.ui.function.activity.LeaveDetailsActivity
import com.seltarel.oa.ui.function.adapter.RecordAdapter
import com.seltarel.oa.ui.function.dialog.BottomMenuDialog
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import listener.BottomMenuListener
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import app.presenter.ApplyRecordPresenter
import app.chat.PushNotificationHandler
import app.util.AppManager
import contract.ApplyView
import com.scwang.smart.refresh.layout.api.RefreshLayout

/**
 * The ids and flag are kept in the arguments Bundle, so a fragment that the system recreates keeps
 * them.
 */
class RecordMineFragment : BaseMvpFragment<ApplyView, ApplyRecordPresenter>(), ApplyView {

    private lateinit var refreshView: SmartRefreshLayout
    private lateinit var mRecyclerView: RecyclerView
    private lateinit var recordAdapter: RecordAdapter

    /**
     * True while a pull-to-refresh request is running, so a second pull does not send another
     * request.
     */
    private var isRefresh = false
    /**
     * Becomes true once a non-null page arrives, which allows the next page to load; a null reply
     * past page 1 or an error sets it back to false.
     */
    private var isLoadMore = false
    /**
     * Set by loadData and cleared by either reply, so load more is blocked while a request is
     * running.
     */
    private var isPost = false
    /**
     * The same list object is given to RecordAdapter, and every change to it is followed by
     * notifyDataSetChanged.
     */
    private val recordDtoList: MutableList<RecordListItem> =
        arrayListOf<RecordListItem>()

    /**
     * On page 1 the reply replaces the rows; on any higher page the reply is appended.
     */
    private var page = 1

    /**
     * Empty ids and filters are left out of the request.
     */
    private var applyUserId = ""
    private var oaApproveId = ""
    private var applyUrgentLevel = ""
    private var applySts = ""

    companion object {
        fun newInstance(applyUserId: String, oaApproveId: String, sourceType: Int): RecordMineFragment {
            val fragment = RecordMineFragment()
            fragment.arguments = Bundle()
            fragment.requireArguments().putString("applyUserId", applyUserId)
            fragment.requireArguments().putString("oaApproveId", oaApproveId)
            fragment.requireArguments().putInt("sourceType", sourceType)
            return fragment
        }
    }

    /**
     * Taken from the sourceType argument and passed only to LeaveDetailsActivity.
     */
    private var openUrlFlag: Int = 0

    override fun getLayout(): Int {
        return R.layout.fragment_record_mine
    }

    override fun prepare() {
        refreshView = rootView.findViewById(R.id.srf_record_mine_refresh)
        mRecyclerView = rootView.findViewById(R.id.rv_record_mine)
    }

    override fun setupView(savedInstanceState: Bundle?) {
        // Missing keys give "" for the ids and 0 for the flag.
        applyUserId = requireArguments().getString("applyUserId", "")
        oaApproveId = requireArguments().getString("oaApproveId", "")
        openUrlFlag = requireArguments().getInt("sourceType")
        // Paired with unregister in onDestroyView, so each created view is registered once.
        EventBus.getDefault().register(this)
        initStatusLayout(refreshView, hostActivity)
        recordDtoList.clear()
        mRecyclerView.layoutManager =
            LinearLayoutManager(hostActivity)
        recordAdapter =
            RecordAdapter(R.layout.item_mine_record, recordDtoList, hostActivity)
        mRecyclerView.adapter = recordAdapter
        // Load more stays off until the first non-null page arrives in showRecordList.
        refreshView.setEnableLoadMore(false)
        refreshView.finishRefresh()
        statusLayoutManager.showLoadingLayout()
        loadData()
    }

    override fun initAfterData() {
        refreshView.setOnRefreshListener { onRefreshListener(it) }
        refreshView.setOnLoadMoreListener { onLoadMoreListener(it) }
        recordAdapter.setOnItemClickListener { adapter, view, position ->
            onItemClickListener(
                adapter,
                view,
                position
            )
        }
    }

    override fun createPresenter(): ApplyRecordPresenter {
        return ApplyRecordPresenter(this)
    }

    override fun showError(msg: String?) {
        isRefresh = false
        isLoadMore = false
        isPost = false
        refreshView.finishRefresh()
        refreshView.finishLoadMore()
        statusLayoutManager.showErrorLayout()
    }

    /**
     * The parameter shadows the field of the same name, so the field is reached as
     * this@RecordMineFragment.
     */
    override fun showRecordList(recordDtoList: List<RecordListItem>?) {
        statusLayoutManager.showSuccessLayout()
        // Only the gesture that started the request is finished, before both flags are reset.
        if (isRefresh) {
            refreshView.finishRefresh()
        }
        if (isLoadMore) {
            refreshView.finishLoadMore()
        }
        isRefresh = false
        isLoadMore = false

        // For example, a page 1 reply of 10 rows replaces the list, and a page 2 reply of 10 more
        // makes 20 rows.
        recordDtoList?.run {
            if (page == 1) {
                this@RecordMineFragment.recordDtoList.clear()
            }
            this@RecordMineFragment.recordDtoList.addAll(this)
            isLoadMore = true
            refreshView.setEnableLoadMore(true)
            isPost = false
            recordAdapter.notifyDataSetChanged()
        } ?: kotlin.run {
            isPost = false
            if (page == 1) {
                this@RecordMineFragment.recordDtoList.clear()
                recordAdapter.notifyDataSetChanged()
                statusLayoutManager.showEmptyLayout()
            } else {
                isLoadMore = false
                refreshView.finishLoadMoreWithNoMoreData()
            }
        }
    }

    override fun onEmptyChildClick(view: View?) {
        page = 1
        statusLayoutManager.showLoadingLayout()
        loadData()
    }

    override fun onErrorChildClick(view: View?) {
        page = 1
        statusLayoutManager.showLoadingLayout()
        loadData()
    }

    private fun onRefreshListener(it: RefreshLayout) {
        // A pull during a running refresh is ignored; page goes back to 1 so the reply replaces
        // the rows.
        if (!isRefresh) {
            page = 1
            loadData()
            isRefresh = true
        }
    }

    private fun onLoadMoreListener(it: RefreshLayout) {
        // After page 1 arrives, isLoadMore is true and isPost false, so a pull asks for page 2; a
        // second pull before that reply is ignored because isPost is true.
        if (isLoadMore && !isPost) {
            isLoadMore = true
            page += 1
            loadData()
        }
    }

    private fun onItemClickListener(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // Rows without an oaApply do nothing. A null id skips clearing the push notification, but
        // the detail still opens.
        recordDtoList[position].oaApply?.let {
            it.id?.toInt()?.let { id ->
                PushNotificationHandler.clearPushNotification(hostActivity, id.toString())
            }
            openApplyDetail(it)
        }

    }

    fun loadData() {
        val map: MutableMap<String, Any> = HashMap<String, Any>()
        map["page"] = page
        if (!TextUtils.isEmpty(applyUserId)) {
            map["applyUserId"] = applyUserId
        }
        if (!TextUtils.isEmpty(oaApproveId)) {
            map["oaApproveId"] = oaApproveId
        }
        // The chosen filters hold for every page, until a refresh event clears them.
        if (!TextUtils.isEmpty(applyUrgentLevel)) map["applyUrgentLevel"] = applyUrgentLevel
        if (!TextUtils.isEmpty(applySts)) map["applySts"] = applySts
        mPresenter.loadApplyList(map)
        // Set after the presenter call and cleared in showRecordList or showError.
        isPost = true
    }

    /**
     * 显示过滤框
     */
    fun showFilterDialog() {
        // The options come from the presenter, and a selection reloads the list from page 1.
        BottomMenuDialog.Builder(hostActivity)
            .setData(mPresenter.filterItems)
            .setListener(object : BottomMenuListener {
                override fun onSelected(
                    dialog: BaseDialog?,
                    level: String,
                    status: String,
                    day: String
                ) {
                    try {
                        // Scrolling is only tried when rows exist; any failure is logged and the
                        // reload still happens.
                        if (recordDtoList.size > 0) {
                            mRecyclerView.scrollToPosition(0)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                    recordDtoList.clear()
                    recordAdapter.notifyDataSetChanged()
                    statusLayoutManager.showLoadingLayout()
                    page = 1
                    applyUrgentLevel = level
                    applySts = status
                    // The request carries the page, the ids and the chosen filters. The list is
                    // cleared and page reset to 1 first, so the reply replaces the old rows.
                    loadData()
                }
            })
            .show()
    }

    /**
     * 打开审批详情
     */
    fun openApplyDetail(item: OaApplyItem) {
        // When the presenter returns -1, no screen opens.
        if (mPresenter.getApplyStatusType(item) != -1) {
            // 审批详情类型
            var detailsType = 0
            detailsType = mPresenter.getApplyStatusType(item)
            val oaApplyParam = OaApplyParam()
            oaApplyParam.approveUserRankId = "0"
            oaApplyParam.oaApplyId = item.id.toString()
            oaApplyParam.approveUserId = item.applyUserId
            oaApplyParam.msgTitle = item.applyTitle
            oaApplyParam.detailsType = detailsType
            oaApplyParam.oaApproveId = item.oaApproveId
            oaApplyParam.msgSts = item.applySts
            oaApplyParam.msgType = item.applyType
            oaApplyParam.msgId = "0"
            oaApplyParam.origin = 4
            // Only applyType "1" or "2" opens a screen; any other value opens nothing.
            if (item.applyType == "1") {
                try {
                    // finishActivityByClass is called for the target screen before it is started;
                    // a failure is only logged.
                    AppManager.getInstanceDelegate().finishActivityByClass(ApprovalOtherActivity::class.java)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                // A detail type of 2 is sent to this screen as 5.
                if (detailsType == 2) {
                    oaApplyParam.detailsType = 5
                }
                ApprovalOtherActivity.start(hostActivity, oaApplyParam, 0)
            } else if (item.applyType == "2") {
                try {
                    AppManager.getInstanceDelegate().finishActivityByClass(LeaveDetailsActivity::class.java)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                oaApplyParam.setForwarding(1)
                // openUrlFlag is passed here as the third argument.
                LeaveDetailsActivity.start(hostActivity, oaApplyParam, openUrlFlag)

            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRefreshRecord(event: EventRecordRefresh) {
        // Events whose refresh is false are ignored.
        if (event.refresh) {
            try {
                mRecyclerView.scrollToPosition(0)
            } catch (e: Exception) {
                e.printStackTrace()
            }

            // The filters are emptied before loadData, so the reload sends none of them.
            applyUrgentLevel = ""
            applySts = ""
            // Starts the refresh animation of the layout.
            refreshView.autoRefresh()
            page = 1
            // The reload sends the page number and the ids, with the filters cleared.
            loadData()
        }
    }
}
