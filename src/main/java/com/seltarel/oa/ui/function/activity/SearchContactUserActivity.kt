/*
 * Searches either contacts or conversations in one screen, picked by the "FRIEND_SESSION" int
 * extra (0 for contacts, any other value for conversations). setupView builds an adapter over an
 * empty result list and starts either RecordLoader or ConversationManager, with this activity as
 * the listener. The onLoaded or onConversationsLoaded callback fills a full list. Each keystroke
 * filters that list into the result list, then updateResultVisibility switches between the list
 * and the empty-result text and refreshes the adapter. A tapped item opens a contact's info page
 * or a chat, and onDestroy releases both loaders.
 */
package com.seltarel.oa.ui.function.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.seltarel.base.widget.ClearEditText
import com.seltarel.oa.R
import com.seltarel.oa.base.BaseMvpActivity
import com.seltarel.oa.ui.chat.MessageActivity
import com.seltarel.oa.ui.chat.contact.ContactUserAdapter
import com.seltarel.oa.ui.chat.contact.ContactUserInfoActivity
import com.seltarel.oa.ui.function.adapter.SearchSessionAdapter
import com.seltarel.oa.utils.AppUtils
import com.hjq.bar.OnTitleBarListener
import com.hjq.bar.TitleBar
import app.presenter.EmptyPresenter
import app.chat.PushNotificationHandler
import app.contact.ChatMember
import app.data.DefaultSorter
import app.data.Sorter
import app.model.GroupInfo
import app.model.SessionSummary
import app.util.ApprovalFormConverter
import app.util.AppManager
import app.util.CommonUtils
import app.util.SharedPrefsUtils
import app.util.TextHighlightUtils
import contact.manager.RecordLoader
import conversation.ConversationManager
import titlebar.TitleBarDefaults

/**
 * Implements both loader listener interfaces, but setupView starts only one loader per instance,
 * so only the matching callback is expected to fill data.
 */
class SearchContactUserActivity : BaseMvpActivity<Any, EmptyPresenter>(), ConversationManager.ConversationListener, RecordLoader.LoadListener {
    private lateinit var mTitleBar : TitleBar
    private lateinit var mClearEditText : ClearEditText
    private var mRecyclerView : RecyclerView? = null
    private var mAdapter : ContactUserAdapter? = null
    private var mDataHelper : Sorter? = null
    /**
     * mLocalUserData holds every contact received in onLoaded, while mLocalSearchUserData is the
     * list passed to ContactUserAdapter and is rebuilt on each keystroke.
     */
    private val mLocalUserData: MutableList<ChatMember> = ArrayList()
    private val mLocalSearchUserData: MutableList<ChatMember> = ArrayList()
    /**
     * Mode flag read once in setupView; 0 means contact search, anything else means conversation
     * search.
     */
    private var friendOrSession = 0

    // 搜索结果列表
    private lateinit var conversationList: MutableList<SessionSummary>
    // 数据
    private lateinit var conversationAllList: MutableList<SessionSummary>
    private var tvEmpty : TextView? = null
    private var sessionAdapter : SearchSessionAdapter? = null

    override fun getLayout(): Int = R.layout.activity_search_user

    override fun createPresenter(): EmptyPresenter = EmptyPresenter()

    override fun prepare() {
        mTitleBar = findViewById(R.id.title_other)
        mClearEditText = findViewById(R.id.ed_input_approval_user)
        mRecyclerView = findViewById(R.id.rv_search_user)
        tvEmpty = findViewById(R.id.tv_empty_content)
    }

    override fun setupView(savedInstanceState: Bundle?) {
        AppManager.getInstanceDelegate().pushActivity(this)
        // A missing extra yields 0, so a plain launch without start() falls back to contact
        // search.
        friendOrSession = intent.getIntExtra("FRIEND_SESSION", 0)
        mRecyclerView?.layoutManager = LinearLayoutManager(this)
        if (friendOrSession == 0) {
            mDataHelper = DefaultSorter()
            mLocalSearchUserData.clear()
            mAdapter = ContactUserAdapter(R.layout.contact_item_user_info, mLocalSearchUserData)
            mRecyclerView?.adapter = mAdapter
            // Contacts arrive later through onLoaded; until then mLocalUserData is empty and
            // typing finds nothing.
            val recordLoader : RecordLoader = RecordLoader.getInstance()
            recordLoader.load(this)
        } else {
            mClearEditText.setHint("搜索")
            conversationList = ArrayList()
            conversationAllList = ArrayList()
            sessionAdapter = SearchSessionAdapter(R.layout.item_session_view_two, conversationList)
            mRecyclerView?.adapter = sessionAdapter
            // Conversations arrive through onConversationsLoaded, which fills conversationAllList.
            ConversationManager.getInstance().load(this)
        }
        AppUtils.showKeyboard(this@SearchContactUserActivity, mClearEditText)

    }

    override fun initAfterData() {
        mTitleBar.setOnTitleBarListener(object : OnTitleBarListener {
            override fun onLeftClick(v: View) {
                AppManager.getInstanceDelegate().finishActivity(this@SearchContactUserActivity)
            }

            override fun onTitleClick(v: View) {

            }

            override fun onRightClick(v: View) {

            }
        })

        mClearEditText.addTextChangedListener(SearchTextWatcher())

        // In contact mode, position indexes mLocalSearchUserData, the same list the adapter was
        // built with; the member id is narrowed to Int for ContactUserInfoActivity.
        mAdapter?.setOnItemClickListener { adapter, view, position ->
            if (friendOrSession == 0) {
                val entity = mLocalSearchUserData.get(position)
                ContactUserInfoActivity.start(this@SearchContactUserActivity, entity.headImg, entity.id.toInt(), 0)
            }
        }

        // This listener is only attached when sessionAdapter exists, which is conversation mode;
        // the size check skips taps when no result is listed.
        sessionAdapter?.setOnItemClickListener { adapter, view, position ->
            if (conversationList.size > 0) {
                val s = conversationList[position]
                val userId = SharedPrefsUtils.getInt("userId")
                val groupInfo = GroupInfo()
                // "2" marks a group conversation, "1" a single chat
                if ("2" == s.conversationType) {
                    groupInfo.toUserId = null
                    groupInfo.sessionName = s.name
                    groupInfo.conversationType = "2"
                } else {
                    groupInfo.toUserId = "" + s.otherUserId
                    groupInfo.conversationType = "1"
                }
                // Both conversation types share the session id and the sender id taken from the
                // stored "userId" preference.
                groupInfo.sessionId = s.sessionId
                groupInfo.fromUserId = userId.toString()
                // Clears pending notifications before the chat screen opens.
                PushNotificationHandler.cancelAllNotifications(this@SearchContactUserActivity)
                MessageActivity.start(this@SearchContactUserActivity, groupInfo)
            }
        }

    }

    inner class SearchTextWatcher() : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        /**
         * All filtering happens here rather than in afterTextChanged, and the result is shown
         * through updateResultVisibility at the end.
         */
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            if (friendOrSession == 0) {
                if (!TextUtils.isEmpty(s)) {
                    // If the full list is still empty, the previous results are left untouched
                    // rather than cleared.
                    if (mLocalUserData.size > 0) {
                        mLocalSearchUserData.clear()
                        for (fEntity in mLocalUserData) {
                            // The query goes through ApprovalFormConverter. If the converted text
                            // is non-empty, a member matches when its pinyin index starts with
                            // that text, or when its name contains the raw query. Members with an
                            // empty pinyin index are skipped in this case.
                            val converToUpCases: String = ApprovalFormConverter.toUpperCaseNonChinese(s.toString())
                            if (!TextUtils.isEmpty(converToUpCases)) {
                                if (TextUtils.isEmpty(fEntity.getBaseIndexPinyin())) continue
                                if ((fEntity.getBaseIndexPinyin().startsWith(converToUpCases))) {
                                    mLocalSearchUserData.add(fEntity)
                                } else if (fEntity.name.contains(s.toString())) {
                                    mLocalSearchUserData.add(fEntity)
                                }
                            } else {
                                // When conversion yields nothing, matching falls back to a plain
                                // substring test on the name.
                                if (fEntity.name.contains(s.toString())) {
                                    mLocalSearchUserData.add(fEntity)
                                }
                            }

                        }
                    }
                } else {
                    mLocalSearchUserData.clear()
                }
            } else {
                if (!TextUtils.isEmpty(s)) {
                    // Conversation search is a case-sensitive substring match on the session name,
                    // and sessions without a name never match.
                    if (conversationAllList.size > 0) {
                        conversationList.clear()
                        for (item in conversationAllList) {
                            if (!TextUtils.isEmpty(item.name)) {
                                if (item.name.contains(s.toString())) {
                                    conversationList.add(item)
                                }
                            }
                        }
                    }
                } else {
                    conversationList.clear()
                }
            }
            updateResultVisibility(s)
        }

        override fun afterTextChanged(s: Editable?) {
        }
    }

    /**
     * For an empty query, both the list and the empty text are hidden without notifying the
     * adapter. For a non-empty query, the list is shown if results exist; otherwise the "no
     * results" text is shown.
     */
    private fun updateResultVisibility(s: CharSequence?) {
        if (TextUtils.isEmpty(s)) {
            mRecyclerView?.let { CommonUtils.hideViews(it) }
            tvEmpty?.let { CommonUtils.hideViews(it) }
        } else {
            if (friendOrSession == 0) {
                if (mLocalSearchUserData.size > 0) {
                    tvEmpty?.let { CommonUtils.hideViews(it) }
                    mRecyclerView?.let { CommonUtils.showViews(it) }
                } else {
                    mRecyclerView?.let { CommonUtils.hideViews(it) }
                    tvEmpty?.let {
                        CommonUtils.showViews(it)
                        it.setText("没有搜索结果")
                    }
                }
                // Needed because the result list was changed in place by the watcher.
                mAdapter?.notifyDataSetChanged()
            } else {
                if (conversationList.size > 0) {
                    tvEmpty?.let { CommonUtils.hideViews(it) }
                    mRecyclerView?.let { CommonUtils.showViews(it) }
                } else {
                    mRecyclerView?.let { CommonUtils.hideViews(it) }
                    tvEmpty?.let {
                        CommonUtils.showViews(it)
                        it.setText("没有搜索结果")
                    }
                }
                sessionAdapter?.notifyDataSetChanged()
            }
        }
    }

    /**
     * Each member list passes through mDataHelper.convertToPinyin before being appended. Appending
     * means a second callback adds to the existing contacts instead of replacing them. A null list
     * is ignored.
     */
    override fun onLoaded(list: MutableList<ChatMember>?) {
        if (list != null) {
            mDataHelper?.convertToPinyin(list)
            mLocalUserData.addAll(list)
        }
    }

    /**
     * Unlike onLoaded, this replaces the previous sessions, so repeated callbacks do not stack up.
     */
    override fun onConversationsLoaded(sessions: MutableList<SessionSummary>?) {
        if (sessions != null) {
            conversationAllList.clear()
            conversationAllList.addAll(sessions)
        }
    }

    /**
     * Both loaders are released whichever mode was used, and the activity is removed from the
     * AppManager stack it joined in setupView.
     */
    override fun onDestroy() {
        super.onDestroy()
        ConversationManager.getInstance().release()
        RecordLoader.getInstance().release()
        AppManager.getInstanceDelegate().finishActivity(this)
    }

    /**
     * These title bar callbacks hand off to TitleBarDefaults; the back button set up in
     * initAfterData goes through its own anonymous listener instead.
     */
    override fun onLeftClick(v: View?) {
        TitleBarDefaults.onLeftClick(this, v)
    }

    override fun onTitleClick(v: View?) {
        TitleBarDefaults.onTitleClick(this, v)
    }

    override fun onRightClick(v: View?) {
        TitleBarDefaults.onRightClick(this, v)
    }

    /**
     * On each touch-down, the keyboard is hidden if the touch falls outside the focused edit text.
     * Any exception is printed and swallowed, and the event always continues to the normal
     * dispatch.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        if (ev.action == MotionEvent.ACTION_DOWN) {
            try {
                val v: View? = currentFocus
                if (v != null) {
                    if (TextHighlightUtils.isTouchOutsideEditText(v, ev)) {
                        TextHighlightUtils.hideSoftKeyboard2(
                            this@SearchContactUserActivity,
                            v.windowToken
                        )
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    companion object {
        /**
         * Puts the mode under the same "FRIEND_SESSION" key that setupView reads.
         */
        fun start(activity: Activity, friendOrSession: Int) {
            val intent = Intent(activity, SearchContactUserActivity::class.java)
            val bundle = Bundle()
            bundle.putInt("FRIEND_SESSION", friendOrSession)
            intent.putExtras(bundle)
            activity.startActivity(intent)
        }
    }

}
