/*
 * Shows a searchable, paged list of group conversations loaded from im/getConversion and opens the
 * chosen one in MessageActivity. mCurrentGroupList is the one list shared by the adapter, the
 * click handler and the request callback. loadConversations replaces its contents for page 1 and
 * appends for later pages. Pull-to-refresh clears the search and restarts at page 1, load-more
 * asks for the next page with the current search text, and the keyboard search action restarts at
 * page 1 with a loading dialog. setupView uses the lateinit views that prepare binds.
 */
package com.seltarel.oa.ui.chat

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView.OnEditorActionListener
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.seltarel.base.widget.ClearEditText
import com.seltarel.oa.R
import com.seltarel.oa.base.BaseMvpActivity
import com.seltarel.oa.common.HaoYaoApplication
import com.seltarel.oa.db.GreenDaoManager
import com.seltarel.oa.http.AppHttpCallback
import com.seltarel.oa.http.HttpData
import com.seltarel.oa.ui.chat.adapter.GroupSessionListAdapter
import com.hjq.bar.OnTitleBarListener
import com.hjq.bar.TitleBar
import com.hjq.http.EasyHttp
import com.hjq.toast.ToastUtils
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import app.model.GroupInfo
import app.model.SessionListDetailBean
import app.model.SessionListInfo
import app.chat.PushNotificationHandler
import okhttp3.Call
import app.presenter.EmptyPresenter
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import app.util.AppManager
import app.util.CommonUtils

class ChooseGroupSessionActivity : BaseMvpActivity<Any, EmptyPresenter?>() {
    private lateinit var mTitleBar //标题
            : TitleBar
    private lateinit var mTitleSearch //标题
            : TitleBar
    private lateinit var mSearchEdit //搜索框
            : ClearEditText

    //slide refresh
    private lateinit var mRefresh: SmartRefreshLayout
    private lateinit var mRvChoose //群会话列表
            : RecyclerView
    /**
     * Filled in place by loadConversations and handed to the adapter in setupView; clicks index
     * into it by adapter position.
     */
    private var mCurrentGroupList: MutableList<SessionListDetailBean> = ArrayList()
    /**
     * Starts at 1; onFail steps it back when it is above 1, so a failed load-more asks for the
     * same page next time.
     */
    private var mCurrentPage = 1
    private var mAdapter: GroupSessionListAdapter? = null
    override fun createPresenter(): EmptyPresenter {
        return EmptyPresenter()
    }

    override fun getLoadingDialog(): Dialog {
        return dialog
    }

    override fun onDismiss() {
        if (dialog != null && dialog.isShowing) {
            dialog.dismiss()
        }
    }

    override fun prepare() {
        mTitleBar = findViewById(R.id.tb_choose_title)
        mTitleSearch = findViewById(R.id.title_other)
        mSearchEdit = findViewById(R.id.ed_input_approval_user)
        mRefresh = findViewById(R.id.refresh_choose)
        mRvChoose = findViewById(R.id.rv_choose_session)
        // Pairs with the finishActivity calls in onDestroy, on the back click and after an item is
        // opened.
        AppManager.getInstanceDelegate().pushActivity(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        AppManager.getInstanceDelegate().finishActivity(this)
    }

    override fun setupView(bundle: Bundle?) {
        mRvChoose.layoutManager = LinearLayoutManager(this)
        mAdapter = GroupSessionListAdapter(
            R.layout.item_group_session_all_view,
            mCurrentGroupList
        )
        mRvChoose.adapter = mAdapter
        mTitleBar.setOnTitleBarListener(object : OnTitleBarListener {
            override fun onLeftClick(view: View?) {
                AppManager.getInstanceDelegate().finishActivity(this@ChooseGroupSessionActivity)
            }

            override fun onRightClick(view: View?) {}

            override fun onTitleClick(view: View?) {}
        })
        mTitleSearch.getLeftView().setVisibility(View.GONE)
        // Page-1 responses clear and refill the list, so the position is bounds-checked before it
        // is used as an index.
        mAdapter?.setOnItemClickListener { adapter: BaseQuickAdapter<*, *>, view: View, position: Int ->
            if (position < mCurrentGroupList.size) {
                val data: SessionListDetailBean = mCurrentGroupList[position]
                // The !! throws if the item has no conId.
                val sessionId: Long = data.conId!!.toLong()
                // The stored draft is cleared only for sessions already present in
                // allSessionIdSet.
                if (HaoYaoApplication.allSessionIdSet.contains(sessionId)) {
                    GreenDaoManager.getInstance(this)
                        .clearSessionDraft(CommonUtils.getCurrentLoginId(), sessionId)
                }
                val sessionInfo: GroupInfo = GroupInfo()
                sessionInfo.setSessionId(sessionId)
                sessionInfo.setFromUserId(CommonUtils.getCurrentLoginId().toString())
                sessionInfo.setToUserId(null)
                sessionInfo.setSessionName(data.convName)
                sessionInfo.setGroupUrl(data.convPictureUrl)
                sessionInfo.setConversationType("2")
                PushNotificationHandler.cancelAllNotifications(this@ChooseGroupSessionActivity)
                MessageActivity.start(this@ChooseGroupSessionActivity, sessionInfo)
                // Finishing here means this activity is gone once MessageActivity is shown.
                AppManager.getInstanceDelegate().finishActivity(this@ChooseGroupSessionActivity)
            }
        }
        mRefresh.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                // Clearing the text makes the refresh load unfiltered, because convName is left
                // null.
                mSearchEdit.setText(null)
                mCurrentPage = 1
                loadConversations()
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                val convName: String = mSearchEdit.getText().toString().trim()
                // The page is advanced before the request; onFail undoes it.
                mCurrentPage++
                loadConversations(convName)
            }
        })
        // The first load is unfiltered and is the only one, besides a keyboard search, that shows
        // the dialog.
        loadConversations(needShowDialog = true)
        mSearchEdit.hint = "请输入群名称"
        mSearchEdit.setOnEditorActionListener(OnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                //点击键盘的搜索
                val searchText: String = mSearchEdit.getText().toString().trim()
                // Blank searches send no request, but the action is still reported as handled.
                if (!TextUtils.isEmpty(searchText)) {
                    mCurrentPage = 1
                    loadConversations(searchText, true)
                }
                return@OnEditorActionListener true
            }
            false
        })
    }

    /**
     * 加载聊天列表
     */
    private fun loadConversations(
        convName: String? = null, needShowDialog: Boolean = false
    ) {
        // convName is sent as null when there is no filter. Each request asks for up to 15 items
        // of the current page.
        val params: HashMap<String, Any?> = HashMap()
        params["userId"] = CommonUtils.getCurrentLoginId()
        params["convName"] = convName
        params["page"] = mCurrentPage
        params["pageSize"] = 15
        EasyHttp.post(this)
            .api("im/getConversion")
            .body(params)
            .request(object :
                AppHttpCallback<HttpData<SessionListInfo>?>() {
                override fun onStart(call: Call?) {
                    // The dialog appears only for a page-1 load that asked for it; refresh and
                    // load-more calls never pass true.
                    if (1 == mCurrentPage && needShowDialog) {
                        getLoadingDialog().show()
                    }
                }

                // Both finish calls run whichever gesture started the request, so either spinner
                // stops after success or failure.
                override fun onEnd(call: Call?) {
                    onDismiss()
                    mRefresh.finishRefresh()
                    mRefresh.finishLoadMore()
                }

                override fun onFail(e: Exception?) {
                    if (mCurrentPage > 1) mCurrentPage--
                    ToastUtils.show(e?.message)
                }

                override fun onSucceed(data: HttpData<SessionListInfo>?) {
                    if (null == data || null == data.data) return
                    val info: SessionListInfo = data.data
                    // hasNextPage from the response decides whether load-more stays available.
                    mRefresh.setEnableLoadMore(info.hasNextPage)
                    // Example: page 1 returning 15 items leaves 15 in the list, and page 2
                    // returning 15 more brings it to 30.
                    if (1 == mCurrentPage) {
                        mCurrentGroupList.clear()
                    }
                    // A missing list from the server adds nothing.
                    mCurrentGroupList.addAll(info.list.orEmpty())
                    if (null != mAdapter) mAdapter!!.notifyDataSetChanged()
                }
            })
    }

    companion object {
        /**
         * Opens the screen with an empty extras bundle.
         */
        fun start(activity: Activity) {
            val intent: Intent = Intent(activity, ChooseGroupSessionActivity::class.java)
            val bundle: Bundle = Bundle()
            intent.putExtras(bundle)
            activity.startActivity(intent)
        }
    }

    override fun getLayout(): Int {
        return R.layout.activity_choose_group_session
    }
}
