/*
 * Shows a paged list of messages that it loads through MessagePresenter2, filtered by status
 * (condition), message type and urgent level. setupView registers for EventBus, binds
 * MessageAdapter to recordDtoList and starts the first load. Pull-to-refresh, load-more, the
 * bottom filter menu, retry clicks and EventMessageRefresh events all change page or the filter
 * fields and then call loadData. The presenter answers through onDataLoaded or onRequestFailed,
 * which clear the isPost, isRefresh, isLoadMore and eventBusFlag guards so the next request can
 * run. Clicking a row opens an approval or detail screen chosen by the message type.
 */
package com.seltarel.oa.ui.function.fragment

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.seltarel.base.BaseDialog
import com.seltarel.oa.R
import com.seltarel.oa.base.BaseMvpFragment
import com.seltarel.oa.bean.ListItem
import com.seltarel.oa.bean.OaApplyParam
import com.seltarel.oa.bean.event.EventMessageRefresh
import com.seltarel.oa.bean.event.EventRecord
import com.seltarel.oa.ui.function.activity.ApprovalOtherActivity
import com.seltarel.oa.ui.function.activity.LeaveDetailsActivity
import com.seltarel.oa.ui.function.adapter.MessageAdapter
import com.seltarel.oa.ui.function.dialog.BottomMenuDialog
import com.hjq.toast.ToastUtils
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import listener.BottomMenuListener
import contract.MessageView2
import app.presenter.MessagePresenter2
import app.chat.PushNotificationHandler
import org.greenrobot.eventbus.ThreadMode
import com.scwang.smart.refresh.layout.api.RefreshLayout
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class UntreatedFragment : BaseMvpFragment<MessageView2, MessagePresenter2>(), MessageView2 {
    private var mRecyclerView: RecyclerView? = null
    private var msgAdapter: MessageAdapter? = null
    /**
     * Sent to the presenter as msgSts and also used to look up filter items. It is only set by
     * newInstance.
     */
    private var condition = ""
    private var msgType = ""
    private var refreshView: SmartRefreshLayout? = null
    /**
     * This list object is handed to MessageAdapter, so it is only changed in place and each change
     * is followed by notifyDataSetChanged.
     */
    private var recordDtoList: MutableList<ListItem> = ArrayList()
    /**
     * Page 1 replaces the list contents and higher pages append to it.
     */
    private var page = 1
    /**
     * True only after a non-null page has arrived, which lets onLoadMore run.
     */
    private var isLoadMore = false
    private var isRefresh = false
    /**
     * True from loadData until a response arrives, which blocks load-more while a request is in
     * flight.
     */
    private var isPost = false
    /**
     * Drops repeated refresh events until the reload they started has answered.
     */
    private var eventBusFlag = false
    private var applyUrgentLevel = ""
    /**
     * When one msgType is chosen from the menu this becomes empty, so msgType and msgTypes are
     * never both non-empty at the same time.
     */
    private var msgTypes = "1,2"
    override fun prepare() {
        // setupView relies on these views. Its ?. calls would quietly skip the setup if these were
        // still null.
        refreshView = rootView.findViewById<SmartRefreshLayout>(R.id.srf_record_refresh)
        mRecyclerView = rootView.findViewById<RecyclerView>(R.id.rv_record)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Matches the register call in setupView. EventBus throws if the same subscriber registers
        // twice, so a recreated view would fail without this.
        EventBus.getDefault().unregister(this)
    }

    override fun getLayout(): Int {
        return R.layout.fragment_record
    }

    override fun createPresenter(): MessagePresenter2 {
        return MessagePresenter2(this)
    }

    override fun setupView(bundle: Bundle?) {
        EventBus.getDefault().register(this)
        initStatusLayout(refreshView, attachActivity)
        mRecyclerView?.layoutManager = LinearLayoutManager(attachActivity)
        msgAdapter = MessageAdapter(R.layout.item_message_child, recordDtoList, attachActivity)
        mRecyclerView?.adapter = msgAdapter
        // Load-more stays off until onDataLoaded receives a first non-null page.
        refreshView?.setEnableLoadMore(false)
        refreshView?.finishRefresh()
        msgType = ""
        statusLayoutManager.showLoadingLayout()
        loadData()
    }

    override fun initAfterData() {
        refreshView?.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // For example, with page 1 shown and no request pending, page becomes 2 and the
                // result is appended.
                if (isLoadMore && !isPost) {
                    isLoadMore = true
                    page = page + 1
                    loadData()
                }
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                // isRefresh stays true from loadData until a response arrives, so a second pull
                // during a load does nothing.
                if (!isRefresh) {
                    page = 1
                    applyUrgentLevel = ""
                    msgType = ""
                    msgTypes = "1,2"
                    loadData()
                    isRefresh = true
                }
            }
        })
        msgAdapter?.setOnItemClickListener { _, _, position ->
            val messageChild = recordDtoList[position].message
            if (messageChild != null) {
                // The id is converted to Int and then to text before the matching push
                // notification is cleared.
                messageChild.id?.let { PushNotificationHandler.clearPushNotification(attachActivity, it.toInt().toString()) }
                val oaApplyParam = OaApplyParam().apply {
                    oaApplyId = messageChild.msgRecordId
                    msgId = messageChild.id.toString()
                    origin = 2
                }
                // msgType "1", "3" or "4" opens ApprovalOtherActivity with code 1. Any other type
                // opens LeaveDetailsActivity with forwarding 0 and code 99.
                if (messageChild.msgType == "1" || messageChild.msgType == "3" || messageChild.msgType == "4") {
                    ApprovalOtherActivity.start(attachActivity, oaApplyParam, 1)
                } else {
                    oaApplyParam.forwarding = 0
                    LeaveDetailsActivity.start(attachActivity, oaApplyParam, 99)
                }
            }
        }
    }

    /**
     * Acts only when b is false. With rows present, it scrolls to the top and calls autoRefresh,
     * which reloads through onRefresh. With no rows, it loads directly.
     */
    fun scrollOrReload(b: Boolean){
        if (!b) {
            try {
                if (recordDtoList.size > 0) {
                    mRecyclerView?.scrollToPosition(0)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            if (recordDtoList.size > 0) {
                refreshView?.autoRefresh()
            } else {
                loadData()
            }
        }
    }

    fun loadData() {
        val map = HashMap<String, Any>()
        // The presenter receives the current filter and paging state as this key/value map.
        map["msgSts"] = condition
        map["msgType"] = msgType
        map["page"] = page
        map["msgTypes"] = msgTypes
        map["applyUrgentLevel"] = applyUrgentLevel
        mPresenter?.loadMessageList(map)
        // Both guards are set here and cleared only in onDataLoaded or onRequestFailed.
        isPost = true
        isRefresh = true
    }

    /**
     * Retry from the empty layout: page 1 with the default filters.
     */
    override fun onEmptyChildClick(empty_retry: View?) {
        page = 1
        applyUrgentLevel = ""
        msgType = ""
        msgTypes = "1,2"
        statusLayoutManager.showLoadingLayout()
        loadData()
    }

    /**
     * Retry from the error layout, done the same way as the empty-layout retry.
     */
    override fun onErrorChildClick(empty_retry: View?) {
        page = 1
        applyUrgentLevel = ""
        msgType = ""
        msgTypes = "1,2"
        statusLayoutManager.showLoadingLayout()
        loadData()
    }

    fun onLoadingStart() {
    }

    fun onLoadingFinish() {
    }

    fun showBottomMenu (){
        mPresenter?.let { mPresenter ->
            if (mPresenter.getFilterItems(condition).size > 0) {
                BottomMenuDialog.Builder(attachActivity).setData(mPresenter.getFilterItems(condition)).setListener(object : BottomMenuListener {
                    override fun onSelected(dialog: BaseDialog?, urgentLevel: String, chosenType: String, msgSts: String) {
                        page = 1
                        applyUrgentLevel = if (TextUtils.isEmpty(urgentLevel)) "" else urgentLevel
                        // For example, chosenType "3" gives msgType "3" and msgTypes "". An empty
                        // chosenType restores msgType "" and msgTypes "1,2".
                        if (!TextUtils.isEmpty(chosenType)) {
                            msgType = chosenType
                            msgTypes = ""
                        }else{
                            msgType = ""
                            msgTypes = "1,2"
                        }
                        try {
                            if (recordDtoList.size > 0) {
                                mRecyclerView?.scrollToPosition(0)
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                        // The old rows are cleared before the loading layout appears, so rows from
                        // the previous filter never show under the new one.
                        recordDtoList.clear()
                        msgAdapter?.notifyDataSetChanged()
                        statusLayoutManager.showLoadingLayout()
                        loadData()
                    }
                }).show()
            } else {
                ToastUtils.show("数据源错误")
            }
        }
    }

    //刷新审批记录数据
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRefreshUntreatedData(eventMessageRefresh: EventMessageRefresh) {
        if (eventMessageRefresh.refresh) {
            // The first event sets eventBusFlag and resets all state to page 1 with default
            // filters. Later events are ignored until a response clears the flag.
            if (!eventBusFlag) {
                eventBusFlag = true
                refreshView?.finishRefresh()
                refreshView?.finishLoadMore()
                isLoadMore = false
                isRefresh = false
                page = 1
                applyUrgentLevel = ""
                msgType = ""
                msgTypes = "1,2"
                scrollOrReload(false)
            }
        }
    }

    override fun onRequestFailed(message: String?) {
        // Every guard is reset so that pull, load-more and events can start a new request after an
        // error.
        eventBusFlag = false
        isRefresh = false
        isLoadMore = false
        isPost = false
        refreshView?.finishRefresh()
        refreshView?.finishLoadMore()
        statusLayoutManager.showErrorLayout()
    }

    override fun onDataLoaded(list: List<ListItem>?) {
        // flag stays true only when list is null. A non-null list, even an empty one, goes through
        // the append branch.
        var flag = true
        statusLayoutManager.showSuccessLayout()
        if (isRefresh) {
            refreshView?.finishRefresh()
        }
        if (isLoadMore) {
            refreshView?.finishLoadMore()
        }
        isLoadMore = false
        list?.apply {
            if (page == 1) {
                recordDtoList.clear()
            }
            flag = false
            recordDtoList.addAll(this)
            // the pending count comes with the first record
            val undoCount = recordDtoList.firstOrNull()?.undoCount
            // The count is posted as an EventRecord unless it is "0".
            undoCount?.let {
                if (it!="0"){
                    EventBus.getDefault().post(EventRecord(it))
                }
            }
            isLoadMore = true
            refreshView?.setEnableLoadMore(true)
            msgAdapter?.notifyDataSetChanged()
            isPost = false
            isRefresh = false
        }
        if (flag) {
            isRefresh = false
            isPost = false
            // A null first page clears the list, posts a count of "0" and shows the empty layout.
            if (page == 1) {
                recordDtoList.clear()
                if (recordDtoList.size <= 0) {
                    EventBus.getDefault().post(EventRecord("0"))
                }
                msgAdapter?.notifyDataSetChanged()
                statusLayoutManager.showEmptyLayout()
            } else {
                // A null later page keeps the rows already shown and marks the end of data.
                isLoadMore = false
                refreshView?.finishLoadMoreWithNoMoreData()
                if (recordDtoList.size <= 0) {
                    EventBus.getDefault().post(EventRecord("0"))
                }
            }
        }
        // Cleared after every response, so the next EventMessageRefresh is handled.
        eventBusFlag = false
    }

    /**
     * Does the same as the retry handlers, for callers outside this fragment.
     */
    fun resetAndReload(){
        page = 1
        applyUrgentLevel = ""
        msgType = ""
        msgTypes = "1,2"
        statusLayoutManager.showLoadingLayout()
        loadData()
    }

    companion object {
        /**
         * The values are written straight to the fields and the arguments Bundle is left empty.
         * setupView resets msgType to "" before the first load.
         */
        fun newInstance(condition: String, msgType: String): UntreatedFragment {
            val fragment = UntreatedFragment()
            fragment.arguments = Bundle()
            fragment.condition = condition
            fragment.msgType = msgType
            return fragment
        }
    }
}
