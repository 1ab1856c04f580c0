/*
 * Shows a paginated, filterable list of notification messages with pull-to-refresh and load-more.
 * Every fetch goes through requestData, which packs the current page and the three filter fields
 * into a map for the presenter. Results come back through onDataLoaded or onLoadFailed, which
 * clear the isRefresh, isLoadMore and isPost flags that gate the refresh and load-more listeners.
 * Refresh, retry, clearClick and the EventBus event all reset the page to 1 and the filters to
 * their defaults before fetching, while the filter dialog sets the filters from the user's choice.
 * Tapping a row clears its push notification and opens one of two detail screens, chosen by
 * message type.
 */
package com.seltarel.oa.ui.function.fragment

import android.annotation.SuppressLint
import android.app.Dialog
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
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
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import listener.BottomMenuListener
import contract.MessageView
import app.presenter.MessagePresenter
import app.chat.PushNotificationHandler
import app.util.CommonUtils
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import aop.SingleClick
import java.util.ArrayList
import java.util.HashMap

class MessageFragment : BaseMvpFragment<MessageView?, MessagePresenter?>(), MessageView {
    private lateinit var mRecyclerView: RecyclerView
    private lateinit var refreshLayout: SmartRefreshLayout
    private var mRlKeyRead: RelativeLayout? = null
    private var tvKeyRead: TextView? = null
    private var textView: TextView? = null
    private lateinit var messageAdapter: MessageAdapter
    /**
     * The adapter is built on this same list instance, so the code mutates it in place and then
     * calls notifyDataSetChanged instead of handing the adapter a new list.
     */
    private lateinit var messageDtoList: MutableList<ListItem>
    /**
     * Starts at 1. Load-more increments it, and any reset or filter change sets it back to 1,
     * which tells onDataLoaded to replace the list rather than append to it.
     */
    private var page = 1

    private var isRefresh = false //是否刷新
    private var isLoadMore = false //是否加载更多
    /**
     * Stays true from requestData until a result arrives, so load-more cannot start a second
     * request while one is pending.
     */
    private var isPost = false //是否请求
    private var applyUrgentLevel = ""
    private var msgType = ""
    /**
     * This is the default type filter. It is cleared only when the filter dialog picks a single
     * msgType, so the two fields are never both set by that dialog.
     */
    private var msgTypes = "3,5"
    override fun getLayout(): Int = R.layout.message_fragment

    override fun createPresenter(): MessagePresenter? = MessagePresenter(this)

    override fun onEmptyChildClick(view: View?) {
        retryLoad()
    }

    override fun onErrorChildClick(view: View?) {
        retryLoad()
    }

    override fun initAfterData() {
        // Relies on messageAdapter having been created in setupView; rows whose message is null
        // ignore the tap.
        messageAdapter.setOnItemClickListener { _, _, position ->
            val dto = messageDtoList[position].message
            if (dto != null) {
                //通知通知消息的id
                dto.id?.let {
                    PushNotificationHandler
                        .clearPushNotification(hostActivity, it.toInt().toString())
                }
                val param = OaApplyParam()
                param.apply {
                    oaApplyId = dto.msgRecordId
                    msgId = dto.id.toString()
                    origin = 1
                }
                // Types 1, 3 and 4 open ApprovalOtherActivity. Every other type, including null,
                // opens LeaveDetailsActivity with forwarding forced to 0.
                when (dto.msgType) {
                    "1", "3", "4" ->
                        ApprovalOtherActivity.start(getHostActivity(), param, 1)
                    else -> {
                        param.forwarding = 0
                        LeaveDetailsActivity.start(getHostActivity(), param, 99)
                    }
                }
            }

        }
        initRefreshLayout()
    }

    override fun getDialog(): Dialog {
        return dialog
    }

    override fun dismiss() {
        dialog?.apply { if (isShowing) dismiss() }
    }

    fun refreshData() {
        page = 1
        applyUrgentLevel = ""
        msgType = ""
        msgTypes = "3,5"
        requestData()
    }

    fun initRefreshLayout() {
        refreshLayout.setOnRefreshListener {
            // requestData also sets isRefresh, so further pulls are ignored until onDataLoaded or
            // onLoadFailed clears it.
            if (!isRefresh) {
                page = 1
                applyUrgentLevel = ""
                msgType = ""
                msgTypes = "3,5"
                requestData()
                isRefresh = true
            }
        }
        refreshLayout.setOnLoadMoreListener {
            // isLoadMore becomes true only after a successful non-null page, so load-more does
            // nothing after a failure or after an empty later page.
            if (isLoadMore && !isPost) {
                isLoadMore = true
                page++
                requestData()
            }
        }
    }

    /***
     * 获取我的通知
     */
    fun requestData() {
        val map: MutableMap<String, Any> = HashMap()
        map["page"] = page
        map["applyUrgentLevel"] = applyUrgentLevel
        map["msgType"] = msgType
        map["msgTypes"]= msgTypes
        mPresenter!!.loadMessageList(map)
        // These flags are set after the presenter call returns. A result delivered synchronously
        // inside loadMessageList would have its flag resets overwritten here.
        isPost = true
        isRefresh = true
    }

    /**
     * Ends both refresh indicators because the failed request could have come from either gesture.
     */
    override fun onLoadFailed(errorMsg: String?) {
        CommonUtils.hideViews(mRlKeyRead)
        isRefresh = false //是否刷新
        isLoadMore = false //是否加载更多
        isPost = false
        refreshLayout.finishRefresh()
        refreshLayout.finishLoadMore()
        statusLayoutManager.showErrorLayout()
    }

    fun showFilterDialog() {
        BottomMenuDialog.Builder(getHostActivity())
            .setData(mPresenter!!.messageTypes)
            .setListener(object : BottomMenuListener {
                override fun onSelected(
                    dialog: BaseDialog?,
                    id: String,
                    id1: String,
                    name: String
                ) {
                    // Worked example: id "2" with an empty id1 gives applyUrgentLevel "2", msgType
                    // "" and msgTypes "3,5". An empty id with id1 "1" gives applyUrgentLevel "",
                    // msgType "1" and msgTypes "".
                    page = 1
                    if (!TextUtils.isEmpty(id)) {
                        applyUrgentLevel = id
                        if (!TextUtils.isEmpty(msgType)){
                            msgType = ""
                        }
                        msgTypes = "3,5"
                    } else {
                        applyUrgentLevel = ""
                    }
                    if (!TextUtils.isEmpty(id1)) {
                        msgType = id1
                        msgTypes = ""
                    } else {
                        msgType = ""
                        msgTypes = "3,5"
                    }
                    // Scrolling back to the top before the list is cleared means the first page of
                    // the new filter is shown from its start.
                    try {
                        if (messageDtoList.isNotEmpty()) {
                            mRecyclerView.scrollToPosition(0)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    messageDtoList.clear()
                    messageAdapter.notifyDataSetChanged()
                    statusLayoutManager.showLoadingLayout()
                    requestData()
                }
            }).show()
    }

    /**
     * Shared by the empty and error layouts. It shows the loading layout, then refetches page 1
     * with default filters.
     */
    fun retryLoad() {
        CommonUtils.hideViews(mRlKeyRead)
        statusLayoutManager.showLoadingLayout()
        page = 1
        applyUrgentLevel = ""
        msgType = ""
        msgTypes = "3,5"
        requestData()
    }

    @SuppressLint("SetTextI18n")
    override fun onDataLoaded(mData: MutableList<ListItem>?) {
        statusLayoutManager.showSuccessLayout()
        // isRefresh is set by every requestData call, so this also ends the refresh indicator
        // after a load-more request.
        if (isRefresh) {
            refreshLayout.finishRefresh()
        }
        if (isLoadMore) {
            refreshLayout.finishLoadMore()
        }
        isRefresh = false
        isLoadMore = false

        // A null result on page 1 means there are no messages, so the empty layout is shown. On a
        // later page it means paging is exhausted, so the footer shows no more data.
        if (mData == null) {
            isPost = false
            if (page == 1) {
                messageDtoList.clear()
                messageAdapter.notifyDataSetChanged()
                statusLayoutManager.showEmptyLayout()
            } else {
                isLoadMore = false
                refreshLayout.finishLoadMoreWithNoMoreData()
            }
        } else {
            // Page 1 replaces the list and later pages append. The unread count is read from the
            // first row of the combined list.
            if (page == 1) {
                messageDtoList.clear()
            }
            messageDtoList.addAll(mData)
            // An undoCount of "0" hides the unread banner. Any other value shows it with the
            // count, but only on page 1, so later pages leave the banner as it was.
            messageDtoList[0].undoCount?.let { undoCount ->
                when (undoCount) {
                    "0" -> CommonUtils.hideViews(mRlKeyRead)
                    else -> if (page == 1) {
                        CommonUtils.showViews(mRlKeyRead)
                        textView?.text = "您有" + undoCount + "条通知未读。"
                    }
                }
            }
            // Load-more stays disabled from setupView until the first non-null result arrives.
            refreshLayout.setEnableLoadMore(true)
            isLoadMore = true
            isPost = false
            messageAdapter.notifyDataSetChanged()
        }
    }

    override fun onFilterClick() {
    }

    override fun clearClick() {
        refreshData()
    }

    override fun prepare() {
        refreshLayout = rootView.findViewById(R.id.srf_message_refresh)
        mRecyclerView = rootView.findViewById(R.id.rv_message)
        mRlKeyRead = rootView.findViewById(R.id.ll_cc_mine)
        textView = rootView.findViewById(R.id.cc_message_number)
        tvKeyRead = rootView.findViewById(R.id.tv_key_read)
    }

    @SingleClick
    override fun onClick(view: View) {
        when (view.id) {
            R.id.tv_key_read -> {
                // Asks the presenter to change message state with the argument "4"; the visible
                // list is not touched here.
                mPresenter!!.updateMessageState("4")
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Pairs with the register call in setupView so the event subscription ends when the view
        // does.
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRefreshMessageData(eventMessageRefresh: EventMessageRefresh) {
        if (eventMessageRefresh.refresh) {
            page = 1
            applyUrgentLevel = ""
            msgType = ""
            msgTypes = "3,5"
            requestData()
        }
    }

    override fun setupView(savedInstanceState: Bundle?) {
        // Registration here is undone in onDestroyView, and onRefreshMessageData then receives
        // refresh events on the main thread.
        EventBus.getDefault().register(this)
        initStatusLayout(refreshLayout, getHostActivity())
        messageDtoList = ArrayList()
        mRecyclerView.layoutManager = LinearLayoutManager(getHostActivity())
        messageAdapter =
            MessageAdapter(R.layout.item_message, messageDtoList, getHostActivity())
        mRecyclerView.adapter = messageAdapter
        // Both finishRefresh and hiding the banner leave a clean initial state before the first
        // request shows the loading layout.
        refreshLayout.setEnableLoadMore(false)
        refreshLayout.finishRefresh()
        CommonUtils.hideViews(mRlKeyRead)
        statusLayoutManager.showLoadingLayout()
        requestData()
        tvKeyRead?.let {
            setClickListeners(it)
        }
    }

    companion object
}
