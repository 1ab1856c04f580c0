package com.seltarel.oa.ui.chat

import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.model.GroupInfo
import app.model.MessageItem
import app.model.SessionListEntry
import app.presenter.SessionPresenter2
import app.util.CommonUtils
import com.seltarel.oa.R
import com.seltarel.oa.base.BaseMvpFragment
import com.seltarel.oa.bean.event.QueryData
import com.seltarel.oa.common.HaoYaoApplication
import com.seltarel.oa.db.GreenDaoManager
import com.seltarel.oa.ui.function.activity.SearchContactUserActivity
import com.seltarel.oa.ui.function.adapter.SessionAdapter
import com.seltarel.oa.ui.function.livedata.ChatRoomViewModel
import com.seltarel.oa.ui.function.livedata.SessionListViewModel
import contract.DisturbView
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The conversation list: the stored sessions of the signed-in user, newest first, with their
 * unread counts. It reloads when a message arrives or a chat posts its last message
 * (SessionListViewModel), a session is opened or created (ChatRoomViewModel, its count cleared) or
 * a QueryData event arrives; a tap opens the chat. Its search looks through the conversations, and
 * "我的群聊" picks one of the user's groups.
 */
class SessionListFragment : BaseMvpFragment<DisturbView, SessionPresenter2>(), DisturbView {
    private val mSessions: MutableList<SessionListEntry> = ArrayList()
    private lateinit var mAdapter: SessionAdapter

    companion object {
        fun newInstance(): SessionListFragment = SessionListFragment()
    }

    override fun getLayout(): Int = R.layout.fragment_session_list

    override fun createPresenter(): SessionPresenter2 = SessionPresenter2(this)

    override fun prepare() {
        val recyclerView: RecyclerView = findViewById(R.id.rv_session)
        recyclerView.layoutManager = LinearLayoutManager(hostActivity)
        mAdapter = SessionAdapter(R.layout.item_session_view, mSessions)
        mAdapter.setUserId(CommonUtils.getCurrentLoginId().toString())
        recyclerView.adapter = mAdapter
    }

    override fun setupView(savedInstanceState: Bundle?) {
        mAdapter.setOnItemClickListener { _, _, position -> openSession(mSessions[position]) }
        setClickListenerIds(R.id.ll_search_session, R.id.tv_group_sessions)
        ViewModelProviders.of(requireActivity()).get(SessionListViewModel::class.java).sendChatModel
            .observe(viewLifecycleOwner) { latest -> saveLastMessages(latest); refreshSessions() }
        ViewModelProviders.of(requireActivity()).get(SessionListViewModel::class.java).sendMessageChatModel
            .observe(viewLifecycleOwner) { item -> saveArrivedMessage(item); refreshSessions() }
        ViewModelProviders.of(requireActivity()).get(ChatRoomViewModel::class.java).addSessionRoom
            .observe(viewLifecycleOwner) { opened -> clearUnread(opened); refreshSessions() }
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        refreshSessions()
        mPresenter.loadDisturbUsers(CommonUtils.getCurrentLoginId().toString())
    }

    fun refreshSessions() {
        mSessions.clear()
        mSessions.addAll(mPresenter.loadSessionList())
        mAdapter.notifyDataSetChanged()
    }

    /** A chat left with these newest messages (by session id): they become the rows' last message, read. */
    private fun saveLastMessages(latest: Map<Long, MessageItem>?) {
        val dao = GreenDaoManager.getInstance(requireContext())
        latest?.forEach { (sessionId, item) ->
            val session = dao.getSessionByUserAndSessionId(CommonUtils.getCurrentLoginId(), sessionId) ?: return@forEach
            session.sessionLastMsg = item.receiveLastContent ?: item.messageContent
            session.sessionLastTime = item.addTime
            session.msgCount = "0"
            dao.updateSessionLastMessage(session)
        }
    }

    /**
     * A message that arrived while its chat isn't open (an open chat takes it itself): kept for the
     * chat, and its row, new or stored, takes it with one more unread (updateSessionLastMessage adds
     * the counts). A one-to-one row is named after the colleague, a group's after the group.
     */
    private fun saveArrivedMessage(item: MessageItem) {
        val dao = GreenDaoManager.getInstance(requireContext())
        val userId = CommonUtils.getCurrentLoginId()
        val stored = dao.getSessionByUserAndSessionId(userId, item.sessionId)
        val group = "2" == item.conversationType
        val mine = userId.toString() == item.fromUserId
        GreenDaoManager.saveChatModel(item)
        dao.updateSessionLastMessage(SessionListEntry(item.sessionId, item.sessionId, if (mine) "0" else "1", userId,
            CommonUtils.parseIntSafe(if (mine) item.toUserId else item.fromUserId), item.receiveLastContent, item.addTime,
            item.conversationType, if (group) item.convPictureUrl else stored?.sessionHeadUrl,
            if (group) item.convName else if (mine) stored?.sessionName else item.name, stored?.ignoreType ?: 0, item.name,
            false, item.callStr))
        HaoYaoApplication.allSessionIdSet.add(item.sessionId)
    }

    /** The chats just opened: their rows are read. */
    private fun clearUnread(opened: Set<Long>?) {
        opened?.forEach { GreenDaoManager.getInstance(requireContext()).clearSessionDraft(CommonUtils.getCurrentLoginId(), it) }
    }

    /** The muted sessions, as the server knows them. */
    override fun showDisturbUsers(ids: List<String>?) {
        if (ids == null) return
        HaoYaoApplication.ignoreNoticeSet.clear()
        HaoYaoApplication.ignoreNoticeSet.addAll(ids)
        val dao = GreenDaoManager.getInstance(requireContext())
        for (session in mSessions) {
            dao.updateUnreadCount(session.userId, session.sessionId, if (ids.contains(session.sessionId.toString())) 1 else 0)
        }
        refreshSessions()
    }

    private fun openSession(session: SessionListEntry) {
        GreenDaoManager.getInstance(requireContext()).clearSessionDraft(session.userId, session.sessionId)
        val groupInfo = GroupInfo()
        groupInfo.sessionId = session.sessionId
        groupInfo.fromUserId = session.userId.toString()
        if ("2" == session.conversationType) {
            groupInfo.conversationType = "2"
            groupInfo.sessionName = session.sessionName
            groupInfo.groupUrl = session.sessionHeadUrl
        } else {
            groupInfo.conversationType = "1"
            groupInfo.toUserId = session.otherUserId.toString()
        }
        MessageActivity.start(requireActivity(), groupInfo)
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.ll_search_session -> SearchContactUserActivity.start(requireActivity(), 1)
            R.id.tv_group_sessions -> ChooseGroupSessionActivity.start(requireActivity())
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onQueryData(event: QueryData) {
        refreshSessions()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
    }
}
