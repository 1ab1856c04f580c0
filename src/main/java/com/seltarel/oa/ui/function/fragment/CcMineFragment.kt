/*
 * Shows a paged list of carbon-copied messages, fetched through MessagePresenter2 and drawn by
 * MessageCAdapter inside a SmartRefreshLayout. prepare binds the views, setupView builds the list
 * and adapter and starts the first load, and initAfterData wires pull-to-refresh, load-more and
 * item clicks. Every request goes through loadData, which sends the current page and filter
 * fields; the presenter answers through onDataLoaded or onRequestFailed. The flags isRefresh,
 * isLoadMore and isPost keep load-more from firing while a request is pending. Only the bottom
 * menu changes the filters, and the other reload paths reset them to the default "4,6" type pair.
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
import com.seltarel.oa.ui.function.adapter.MessageCAdapter
import com.seltarel.oa.ui.function.dialog.BottomMenuDialog
import com.hjq.toast.ToastUtils
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import app.chat.PushNotificationHandler
import app.presenter.MessagePresenter2
import app.util.CommonUtils
import app.util.SharedPrefsUtils
import contract.MessageView2
import listener.BottomMenuListener
import aop.SingleClick
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class CcMineFragment : BaseMvpFragment<MessageView2, MessagePresenter2>(), MessageView2 {
    private var textView: TextView? = null
    private var tvKeyRead:TextView? = null
    private lateinit var refreshView: SmartRefreshLayout
    private lateinit var mRecyclerView: RecyclerView
    private var mRlKeyRead: RelativeLayout? = null
    private lateinit var recordDtoList: MutableList<ListItem>
    private lateinit var msgAdapter: MessageCAdapter
    /**
     * Set after any non-null page arrives and required by the load-more listener; cleared on
     * failure and when a later page comes back null.
     */
    private var isLoadMore = false
    /**
     * True from dispatch until a response arrives, so a load-more swipe during a pending request
     * is ignored.
     */
    private var isPost = false
    /**
     * Set by pull-to-refresh so onDataLoaded knows to end the refresh animation, and so repeated
     * pulls don't issue duplicate requests.
     */
    private var isRefresh = false

    private var condition = ""
    private var msgType = ""
    private var page = 1
    private var applyUrgentLevel = ""
    /**
     * Either this holds the default pair and ccMsgType is empty, or the bottom menu empties it and
     * puts one chosen type in ccMsgType.
     */
    private var msgTypes = "4,6"
    private var ccMsgType = ""

    override fun getDialog(): Dialog {
        return dialog
    }

    override fun onDismiss() {
        val dialog = dialog
        if (dialog != null && dialog.isShowing) {
            dialog.dismiss()
        }
    }

    override fun createPresenter(): MessagePresenter2 {
        return MessagePresenter2(this)
    }

    override fun getLayout(): Int {
        return R.layout.fragment_record
    }

    /**
     * Reads the page and filter fields at call time, so callers set them first. For example, the
     * second page with default filters sends page=2, msgTypes="4,6", msgType="" and
     * applyUrgentLevel="".
     */
    fun loadData() {
        val params: MutableMap<String, Any> = HashMap()
        params["page"] = page
        params["msgTypes"] = msgTypes
        params["msgType"] = ccMsgType
        params["applyUrgentLevel"] = applyUrgentLevel
        mPresenter.loadMessageList(params)
        isPost = true
    }

    /**
     * Clears all three flags and ends both animations so the next swipe can start a new request;
     * the error layout's retry goes through onErrorChildClick.
     */
    override fun onRequestFailed(error: String?) {
        CommonUtils.hideViews(mRlKeyRead)
        isRefresh = false
        isLoadMore = false
        isPost = false
        refreshView.finishRefresh()
        refreshView.finishLoadMore()
        statusLayoutManager.showErrorLayout()
    }

    override fun onLayoutReady() {}

    override fun prepare() {
        refreshView = rootView.findViewById(R.id.srf_record_refresh)
        mRecyclerView = rootView.findViewById(R.id.rv_record)
        mRlKeyRead = rootView.findViewById(R.id.ll_cc_mine)
        textView = rootView.findViewById(R.id.cc_message_number)
        tvKeyRead = rootView.findViewById(R.id.tv_key_read)
    }

    fun showBottomMenu() {
        // Nothing is shown when the presenter has no filter items, only a toast.
        if (mPresenter.getFilterItems("6").size <= 0) {
            ToastUtils.show("数据源错误")
            return
        }

        BottomMenuDialog.Builder(attachActivity)
            .setData(mPresenter.getFilterItems("6"))
            .setListener(object : BottomMenuListener {
                // Any selection restarts at page 1. An empty urgentLevel removes the urgency
                // filter, and a non-empty chosenType replaces the "4,6" pair.
                override fun onSelected(dialog: BaseDialog?, urgentLevel: String, chosenType: String, msgSts: String) {
                    page = 1
                    if (!TextUtils.isEmpty(urgentLevel)) {
                        applyUrgentLevel = urgentLevel
                    } else {
                        applyUrgentLevel = ""
                    }
                    if (!TextUtils.isEmpty(chosenType)) {
                        msgTypes = ""
                        ccMsgType = chosenType
                    } else {
                        msgTypes = "4,6"
                        ccMsgType = ""
                    }
                    // Scrolls to the top only when there are rows; any exception from the scroll
                    // is printed and the reset continues.
                    try {
                        if (recordDtoList.isNotEmpty()) {
                            mRecyclerView.scrollToPosition(0)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    // Old rows are cleared and the adapter notified before loading starts, so
                    // results from the previous filter don't stay visible under the new one.
                    recordDtoList.clear()
                    msgAdapter.notifyDataSetChanged()
                    statusLayoutManager.showLoadingLayout()
                    loadData()
                }
            }).show()
    }

    @SuppressLint("SetTextI18n")
    override fun onDataLoaded(list: List<ListItem>?) {
        statusLayoutManager.showSuccessLayout()
        if (isRefresh) {
            refreshView.finishRefresh()
        }
        if (isLoadMore) {
            refreshView.finishLoadMore()
        }
        isRefresh = false
        isLoadMore = false
        // A non-null list replaces the rows on page 1 and is appended on later pages.
        list?.run {
            if (page == 1) {
                recordDtoList.clear()
            }
            recordDtoList.addAll(list)
            // The unread banner follows undoCount on the first row of the merged list. For
            // example, "3" on page 1 shows the banner with count 3, and "0" hides it. A null
            // undoCount leaves the banner as it is, and a non-zero count on later pages changes
            // nothing.
            recordDtoList[0].undoCount?.let {
                if (it != "0") {
                    if (page == 1) {
                        CommonUtils.showViews(mRlKeyRead)
                        textView?.text="您有${recordDtoList[0].undoCount}条通知未读。"
                    }
                }else{
                    CommonUtils.hideViews(mRlKeyRead)
                }
            }

            // Load-more stays off after setupView until the first non-null page arrives, which
            // turns it on here.
            isLoadMore = true
            refreshView.setEnableLoadMore(true)
            isPost = false
            msgAdapter.notifyDataSetChanged()
        } ?: kotlin.run {
            isPost = false
            if (page == 1) {
                recordDtoList.clear()
                msgAdapter.notifyDataSetChanged()
                statusLayoutManager.showEmptyLayout()
            } else {
                isLoadMore = false
                refreshView.finishLoadMoreWithNoMoreData()
            }
        }
    }

    /**
     * The list is created before the adapter and only mutated in place afterwards, because the
     * adapter holds this same instance and notifyDataSetChanged relies on that.
     */
    override fun setupView(parent: Bundle?) {
        EventBus.getDefault().register(this)
        initStatusLayout(refreshView, attachActivity)
        recordDtoList = ArrayList()
        mRecyclerView.layoutManager = LinearLayoutManager(attachActivity)
        msgAdapter = MessageCAdapter(R.layout.item_message_child, recordDtoList, attachActivity)
        mRecyclerView.adapter = msgAdapter
        refreshView.setEnableLoadMore(false)
        refreshView.finishRefresh()

        CommonUtils.hideViews(mRlKeyRead)

        statusLayoutManager.showLoadingLayout()
        loadData()
        tvKeyRead?.let {
            setClickListeners(it) }
    }

    /**
     * The key-read button asks the presenter to update message state with "5".
     */
    @SingleClick
    override fun onClick(view: View) {
        if (view.id == R.id.tv_key_read) {
            mPresenter.updateMessageState("5")
        }
    }

    override fun initAfterData() {
        // Ignored while a refresh is pending; otherwise it drops any menu filters and reloads page
        // 1.
        refreshView.setOnRefreshListener { refreshLayout ->
            if (!isRefresh) {
                page = 1
                applyUrgentLevel = ""
                msgTypes = "4,6"
                ccMsgType = ""
                loadData()
                isRefresh = true
            }
        }
        // Advances the page only when the last response succeeded and no request is pending.
        refreshView.setOnLoadMoreListener { refreshLayout ->
            if (isLoadMore && !isPost) {
                isLoadMore = true
                page++
                loadData()
            }
        }
        // Clears the push notification keyed by the message id, then routes by msgType. Types 1, 3
        // and 4 open ApprovalOtherActivity with code 1; other types open LeaveDetailsActivity with
        // code 99.
        msgAdapter.setOnItemClickListener { adapter, view, position ->
            val item: ListItem = recordDtoList[position]
            var param =
                OaApplyParam()
            item.message?.let {
                it.id?.let { it1 ->
                    PushNotificationHandler.clearPushNotification(attachActivity,"${it1.toInt()}")
                }
                param.oaApplyId = it.msgRecordId
                param.msgId = "${it.id}"
                param.origin = 5
                if (it.msgType == "1" || it.msgType == "3" || it.msgType == "4") {
                    ApprovalOtherActivity.start(attachActivity, param, 1)
                } else {
                    // forwarding becomes 1 only when the sender id equals the userId stored in
                    // SharedPrefsUtils.
                    param.forwarding = 0
                    if(it.fromUserId != null && it.fromUserId==SharedPrefsUtils.getValue("userId").toString()){
                        param.forwarding = 1
                    }
                    LeaveDetailsActivity.start(attachActivity, param,99)
                }
            }
        }
    }
    //刷新抄送 我的
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRefreshCcData(eventMessageRefresh: EventMessageRefresh) {
        // Reloads page 1 with default filters without showing the loading layout or setting
        // isRefresh.
        if (eventMessageRefresh.refresh) {
            page = 1
            applyUrgentLevel = ""
            msgTypes = "4,6"
            ccMsgType = ""
            loadData()
        }
    }
    /**
     * Pairs with the register call in setupView, so the subscription lasts only as long as the
     * view.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Retry from the empty layout hides the banner, resets page and filters, and shows loading
     * before the request.
     */
    override fun onEmptyChildClick(emptyView: View?) {
        CommonUtils.hideViews(mRlKeyRead)
        page = 1
        applyUrgentLevel = ""
        msgTypes = "4,6"
        ccMsgType = ""
        statusLayoutManager.showLoadingLayout()
        loadData()
    }

    /**
     * Retry from the error layout follows the same reset sequence as the empty-layout retry.
     */
    override fun onErrorChildClick(errorView: View?) {
        CommonUtils.hideViews(mRlKeyRead)
        page = 1
        applyUrgentLevel = ""
        msgTypes = "4,6"
        ccMsgType = ""
        statusLayoutManager.showLoadingLayout()
        loadData()
    }

    /**
     * Same reset as the retry handlers, but the banner is left as it is.
     */
    override fun resetAndLoad() {
        page = 1
        applyUrgentLevel = ""
        msgTypes = "4,6"
        ccMsgType = ""
        statusLayoutManager.showLoadingLayout()
        loadData()
    }

    companion object {
        /**
         * condition and msgType are assigned to the instance, while the arguments Bundle is left
         * empty.
         */
        fun newInstance(condition: String, msgType: String): CcMineFragment {
            val fragment = CcMineFragment()
            fragment.arguments = Bundle()
            fragment.condition = condition
            fragment.msgType = msgType
            return fragment
        }
    }
}
