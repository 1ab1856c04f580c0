/*
 * Shows a paged list of message records in a RecyclerView inside a pull-to-refresh layout,
 * requesting pages through MessagePresenter2 and receiving results through the MessageView2
 * callbacks onDataLoaded and onRequestFailed. The filter fields and page are shared state that
 * requestData copies into the request map. Pull-to-refresh, the bottom-menu filter, the empty and
 * error retry buttons and an EventBus refresh event each reset some of that state before asking
 * for page 1. The flags isRefresh, isLoadMore and isPost control the refresh and load-more
 * gestures, so that load-more runs only after a page has loaded and while no request is pending.
 * prepare must run before setupView, and setupView before initAfterData, because each uses the
 * lateinit views or adapter that the earlier one assigns.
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
import com.seltarel.oa.bean.ListItem
import com.seltarel.oa.bean.OaApplyParam
import com.seltarel.oa.bean.event.EventMessageRefresh
import com.seltarel.oa.ui.function.activity.ApprovalOtherActivity
import com.seltarel.oa.ui.function.activity.LeaveDetailsActivity
import com.seltarel.oa.ui.function.adapter.MessageAdapter
import com.seltarel.oa.ui.function.dialog.BottomMenuDialog
import com.hjq.toast.ToastUtils
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import app.chat.PushNotificationHandler
import app.presenter.MessagePresenter2
import listener.BottomMenuListener
import contract.MessageView2
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import com.scwang.smart.refresh.layout.api.RefreshLayout

class ProcessedFragment : BaseMvpFragment<MessageView2, MessagePresenter2>(), MessageView2 {
    private var condition = ""
    private var msgType = ""
    /**
     * Default message-type list, sent whenever no single msgType is chosen; it is cleared when a
     * single msgType replaces it.
     */
    private var msgTypes = "1,2"
    /**
     * One-based page number. It is reset to 1 by every refresh or filter change and is incremented
     * only by handleLoadMore.
     */
    private var page = 1
    private var applyUrgentLevel = ""
    private var isRefresh = false
    private var isLoadMore = false
    /**
     * Set true once a request is sent and set false by either callback; while true, handleLoadMore
     * does nothing.
     */
    private var isPost = false
    private lateinit var refreshView: SmartRefreshLayout
    private lateinit var mRecyclerView: RecyclerView
    private lateinit var msgAdapter: MessageAdapter
    private lateinit var recordDtoList: MutableList<ListItem>

    fun showLoading() {

    }

    fun hideLoading() {

    }

    override fun initAfterData() {
        refreshView.setOnRefreshListener { handleRefresh(it) }
        refreshView.setOnLoadMoreListener { handleLoadMore(it) }
        msgAdapter.setOnItemClickListener { adapter, view, position ->
            handleItemClick(adapter, view, position)
        }
    }

    override fun createPresenter(): MessagePresenter2 {
        return MessagePresenter2(this)
    }

    /**
     * Sends the current filter state as one map, so any field changed beforehand takes effect in
     * this request.
     */
    fun requestData() {
        val hashMap = HashMap<String, Any>()
        hashMap["page"] = page
        hashMap["msgSts"] = condition
        hashMap["msgType"] = msgType
        hashMap["msgTypes"] = msgTypes
        hashMap["page"] = page
        hashMap["applyUrgentLevel"] = applyUrgentLevel
        mPresenter.loadMessageList(hashMap)
        isPost = true
    }


    fun showBottomMenu() {
        // The dialog needs a non-empty item list; with none, it shows a toast and the dialog is
        // never opened.
        val data = mPresenter.getFilterItems("20")
        if (data.size <= 0) {
            ToastUtils.show("数据源错误")
            return
        }
        BottomMenuDialog.Builder(attachActivity)
            .setData(mPresenter.getFilterItems("20")) // 数据源
            .setListener(object : BottomMenuListener {
                override fun onSelected(
                    dialog: BaseDialog?,
                    urgentLevel: String,
                    msgType: String,
                    condition: String
                ) {
                    // Example: urgentLevel "2" with empty msgType and condition sets
                    // applyUrgentLevel "2", clears condition and msgType, then sets condition to
                    // "20" and msgTypes to "1,2".
                    page = 1
                    if (!TextUtils.isEmpty(urgentLevel)) {
                        applyUrgentLevel = urgentLevel
                        if (!TextUtils.isEmpty(this@ProcessedFragment.msgType)) {
                            this@ProcessedFragment.msgType = ""
                        }
                        if (!TextUtils.isEmpty(this@ProcessedFragment.condition)) {
                            this@ProcessedFragment.condition = ""
                        }
                    }

                    if (!TextUtils.isEmpty(condition)) {
                        this@ProcessedFragment.condition = condition
                        // Condition "1" or "0" restores the default type list. The msgType block
                        // below still decides msgType and msgTypes last.
                        if (condition == "1" || condition == "0") {
                            this@ProcessedFragment.msgType = ""
                            msgTypes = "1,2"
                        }
                        if (TextUtils.isEmpty(urgentLevel)) {
                            applyUrgentLevel = ""
                        }
                    } else {
                        // An empty condition choice falls back to "20", so the request never sends
                        // an empty status.
                        this@ProcessedFragment.condition = "20"
                    }

                    // A chosen msgType replaces the msgTypes list. For example, msgType "5" sends
                    // msgType "5" with msgTypes "". No choice restores the default "1,2".
                    if (!TextUtils.isEmpty(msgType)) {
                        this@ProcessedFragment.msgType = msgType
                        msgTypes = ""
                        if (TextUtils.isEmpty(condition)) {
                            this@ProcessedFragment.condition =
                                "20"
                        }
                        if (TextUtils.isEmpty(urgentLevel)) {
                            applyUrgentLevel = ""
                        }
                    } else {
                        this@ProcessedFragment.msgType = ""
                        msgTypes = "1,2"
                    }
                    // Scrolls to the top before the list is cleared; any exception here is only
                    // printed, so the reload still runs.
                    try {
                        if (recordDtoList.size > 0) {
                            mRecyclerView.scrollToPosition(0)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    // Clearing the rows and notifying the adapter here means no stale rows show
                    // under the loading layout while page 1 loads.
                    recordDtoList.clear()
                    msgAdapter.notifyDataSetChanged()
                    statusLayoutManager.showLoadingLayout()
                    requestData()
                }
            }).show()
    }

    override fun prepare() {
        refreshView = rootView.findViewById(R.id.srf_record_refresh)
        mRecyclerView = rootView.findViewById(R.id.rv_record)
    }


    override fun setupView(savedInstanceState: Bundle?) {
        // Registration is matched by the unregister call in onDestroyView.
        EventBus.getDefault().register(this)
        initStatusLayout(refreshView, attachActivity)
        recordDtoList = ArrayList()
        mRecyclerView.layoutManager = LinearLayoutManager(this.attachActivity)
        msgAdapter = MessageAdapter(R.layout.item_message_child, recordDtoList, this.attachActivity)
        mRecyclerView.adapter = msgAdapter
        // Load-more stays off until onDataLoaded receives a non-null page.
        refreshView.setEnableLoadMore(false)
        refreshView.finishRefresh()
        msgType = ""
        statusLayoutManager.showLoadingLayout()
        requestData()
    }

    override fun getLayout(): Int {
        return R.layout.fragment_record
    }

    /**
     * Ignored while a refresh is already pending. isRefresh is cleared in onDataLoaded or
     * onRequestFailed, which also stop the refresh animation.
     */
    private fun handleRefresh(it: RefreshLayout) {
        if (!isRefresh) {
            page = 1
            msgType = ""
            msgTypes = "1,2"
            applyUrgentLevel = ""
            condition = "20"
            requestData()
            isRefresh = true
        }
    }

    private fun handleLoadMore(it: RefreshLayout) {
        // Runs only after a page has loaded (isLoadMore is true) and no request is in flight
        // (isPost is false). Example: after page 1 returns, a pull sends page 2.
        if (isLoadMore && !isPost) {
            isLoadMore = true
            page++
            requestData()
        }
    }

    private fun handleItemClick(
        adapter: BaseQuickAdapter<*, *>?,
        view: View?,
        position: Int
    ) {
        // Clicks on rows without a message are ignored. The notification id is the message id
        // converted to Int and back to a String.
        recordDtoList[position].message?.let { message ->
            message.id?.toInt()?.let { id ->
                PushNotificationHandler.clearPushNotification(attachActivity, id.toString())
            }
            val oaApplyParam = OaApplyParam()
            oaApplyParam.oaApplyId = message.msgRecordId
            oaApplyParam.msgId = message.id.toString()
            oaApplyParam.origin = 3
            // Types "1", "3" and "4" open ApprovalOtherActivity. Every other type opens
            // LeaveDetailsActivity with forwarding set to 0.
            if (message.msgType == "1"
                || message.msgType == "3"
                || message.msgType == "4"
            ) {
                ApprovalOtherActivity.start(attachActivity, oaApplyParam, 1)
            } else {
                oaApplyParam.forwarding = 0
                LeaveDetailsActivity.start(attachActivity, oaApplyParam, 99)
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRefreshProcessedData(eventMessageRefresh: EventMessageRefresh) {
        if (eventMessageRefresh.refresh) {
            page = 1
            msgType = ""
            msgTypes = "1,2"
            applyUrgentLevel = ""
            condition = "20"
            requestData()
        }
    }

    /**
     * Resets every flag and stops both animations, so the next refresh or retry is not blocked.
     */
    override fun onRequestFailed(msg: String?) {
        isRefresh = false
        isLoadMore = false
        isPost = false
        refreshView.finishRefresh()
        refreshView.finishLoadMore()
        statusLayoutManager.showErrorLayout()
    }

    /**
     * A null list on page 1 shows the empty layout, and a null list on a later page marks the end
     * of the data. A non-null list replaces the rows on page 1 and is appended on later pages; for
     * example, 10 items on page 2 go after page 1's rows.
     */
    override fun onDataLoaded(messageList: MutableList<ListItem>?) {
        statusLayoutManager.showSuccessLayout()
        if (isRefresh) {
            refreshView.finishRefresh()
        }
        if (isLoadMore) {
            refreshView.finishLoadMore()
        }
        isRefresh = false
        isLoadMore = false
        if (messageList == null) {
            isPost = false
            if (page == 1) {
                recordDtoList.clear()
                msgAdapter.notifyDataSetChanged()
                statusLayoutManager.showEmptyLayout()
            } else {
                isLoadMore = false
                refreshView.finishLoadMoreWithNoMoreData()
            }
        } else {
            if (page == 1) {
                recordDtoList.clear()
            }
            recordDtoList.addAll(messageList)
            // A non-null page allows the next load-more whether or not the list was short.
            isLoadMore = true
            refreshView.setEnableLoadMore(true)
            isPost = false
            msgAdapter.notifyDataSetChanged()
        }
    }

    fun onDataEmpty() {

    }

    /**
     * Retrying from the empty layout reloads page 1 with all filters reset to their defaults.
     */
    override fun onEmptyChildClick(view: View?) {
        page = 1
        msgType = ""
        msgTypes = "1,2"
        applyUrgentLevel = ""
        condition = "20"
        statusLayoutManager.showLoadingLayout()
        requestData()
    }

    /**
     * Same reset and reload as the empty-layout retry.
     */
    override fun onErrorChildClick(view: View?) {
        page = 1
        msgType = ""
        msgTypes = "1,2"
        applyUrgentLevel = ""
        condition = "20"
        statusLayoutManager.showLoadingLayout()
        requestData()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
    }

    companion object {
        /**
         * The fields are set directly on the instance and the arguments Bundle stays empty.
         * setupView later sets msgType to "", so only condition reaches the first request.
         */
        fun newInstance(
            condition: String,
            msgType: String
        ): ProcessedFragment {
            val fragment =
                ProcessedFragment()
            val b = Bundle()
            fragment.arguments = b
            fragment.condition = condition
            fragment.msgType = msgType
            return fragment
        }

    }
}
