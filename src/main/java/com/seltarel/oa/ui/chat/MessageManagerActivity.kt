/*
 * Shows the settings screen for one chat: a grid of group members with add and remove tiles, an
 * editable group name, and a switch that ignores the session's notices. start() packs the session
 * extras, setupView reads them and, for group sessions, asks the presenter to load members. The
 * presenter answers through showMemberList, onModifyNameSuccess and onIgnoreResult, which refresh
 * the views, write to the local database and post EventBus events. The views are lateinit fields
 * bound in prepare, so prepare has to run before setupView and initAfterData use them; the
 * EventBus registration made there is undone in onDestroy.
 */
package com.seltarel.oa.ui.chat

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import com.seltarel.oa.R
import com.seltarel.oa.base.BaseMvpActivity
import com.seltarel.oa.bean.event.QueryData
import com.seltarel.oa.bean.event.UpdateChatInfoEvent
import com.seltarel.oa.bean.event.UpdateGroupMemberEvent
import com.seltarel.oa.common.HaoYaoApplication
import com.seltarel.oa.db.GreenDaoManager
import com.seltarel.oa.ui.chat.contact.GroupMemberChooseActivity
import com.seltarel.oa.ui.chat.contact.GroupMemberRemoveActivity
import com.seltarel.oa.ui.function.activity.FeedBackActivity
import com.seltarel.oa.ui.function.adapter.MessageManagerAdapter
import com.seltarel.oa.utils.NoScrollRecyclerView
import com.google.android.material.switchmaterial.SwitchMaterial
import com.hjq.bar.OnTitleBarListener
import com.hjq.bar.TitleBar
import com.hjq.toast.ToastUtils
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.XPopup
import app.presenter.ConversationPresenter
import app.contact.GroupSessionDetail
import app.util.AppManager
import app.util.CommonUtils
import app.util.KeyboardHeightFixer
import app.util.SharedPrefsUtils
import app.util.TextHighlightUtils
import contract.ConversationView
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Implements ConversationView so that ConversationPresenter can report results back to this
 * screen.
 */
class MessageManagerActivity : BaseMvpActivity<ConversationView, ConversationPresenter>(), ConversationView {

    private lateinit var mTitleBar: TitleBar
    private lateinit var mRvMember: NoScrollRecyclerView
    private var mAdapter: MessageManagerAdapter? = null
    private lateinit var mEditGroup: TextView
    private lateinit var mLoadAllMember: TextView
    private lateinit var mSWIgnore: SwitchMaterial
    private lateinit var mLlGroupName: LinearLayout

    /**
     * Backing list shared with the adapter: member rows followed by placeholder tiles of type 1
     * (add) and, for the manager only, type 2 (remove).
     */
    private val mList: MutableList<GroupSessionDetail> = ArrayList()
    /**
     * Members whose isFounder is not "1"; this is the list handed to the removal screen.
     */
    private val memberListNoManager: ArrayList<GroupSessionDetail> = ArrayList()
    /**
     * Full member result, kept so the "load all" click can expand a truncated grid.
     */
    private val mAllList: MutableList<GroupSessionDetail> = ArrayList()
    /**
     * Member user ids; LinkedHashSet drops duplicates and keeps the server order.
     */
    private val memberSet: MutableSet<String> = LinkedHashSet()

    private var mCurrentGroupName: String? = null
    /**
     * Starts as null because mCurrentGroupName is still null when this initializer runs; holds a
     * submitted name until the presenter confirms it.
     */
    private var tempGroupName: String? = mCurrentGroupName

    private var sessionId: String? = null
    private var loginId: String? = null
    private var isGroupSession: Boolean = false
    private var isGroupManager: Boolean = false
    /**
     * Ignore state on entry; mCurrentIsIgnore tracks the latest confirmed state, and onBackPressed
     * compares the two.
     */
    private var mIsIgnore = false
    private var mCurrentIsIgnore = false

    companion object {
        /**
         * These extra keys must match the ones read in setupView.
         */
        fun start(activity: Activity, sessionId: String, isConFerence: Boolean, sessionName: String, isIgnore: Boolean) {
            val intent = Intent(activity, MessageManagerActivity::class.java)
            val bundle = Bundle()
            bundle.putString("SESSION_ID", sessionId)
            bundle.putBoolean("IS_GROUP_SESSION", isConFerence)
            bundle.putString("SESSION_NAME", sessionName)
            bundle.putBoolean("IS_IGNORE_SESSION", isIgnore)
            intent.putExtras(bundle)
            activity.startActivity(intent)
        }
    }

    override fun showMessage(msg: String, what: Int) {
        ToastUtils.show(msg)
    }

    override fun onModifyNameSuccess(ignore: Boolean) {
        mCurrentGroupName = tempGroupName
        mEditGroup.text = tempGroupName

        // Passes the confirmed name to the local database for this session id; toLong throws if
        // the id is not numeric.
        GreenDaoManager.getInstance(this).updateSessionFields(sessionId?.toLong(), /* chatName = */ null, tempGroupName)
        EventBus.getDefault().post(UpdateChatInfoEvent(true, tempGroupName))
        // The !! makes a null sessionId throw here, so the refresh event is only posted when an id
        // exists.
        EventBus.getDefault().post(QueryData(true, sessionId?.toLong()!!, tempGroupName, true))
        ToastUtils.show("修改成功")
    }

    /**
     * Runs once the presenter confirms a switch change; the application-wide ignoreNoticeSet is
     * kept in step with the result.
     */
    override fun onIgnoreResult(isIgnore: Boolean, ) {
        mCurrentIsIgnore = isIgnore
        ToastUtils.show("操作成功")
        if (mCurrentIsIgnore){
            HaoYaoApplication.ignoreNoticeSet.add(sessionId)
        }else{
            HaoYaoApplication.ignoreNoticeSet.remove(sessionId)
        }

        // The last argument is 1 when the session is ignored and 0 otherwise.
        GreenDaoManager.getInstance(this).updateUnreadCount(
            CommonUtils.parseIntSafe(loginId),
            sessionId?.toLong(), if (isIgnore) 1 else 0)
    }

    override fun createPresenter(): ConversationPresenter {
        return ConversationPresenter(this)
    }

    /**
     * Rebuilds every list from scratch, so repeated reloads after member events do not stack
     * entries.
     */
    override fun showMemberList(result: List<GroupSessionDetail>) {
        memberSet.clear()
        memberListNoManager.clear()
        result.forEach { member ->
            member.userId?.let {
                memberSet.add(it)
                if ("1" == member.isFounder) {
                    // Only a founder entry changes isGroupManager; if no member has isFounder "1",
                    // the value from the last load stays.
                    isGroupManager = TextUtils.equals(loginId, member.userId)
                } else {
                    memberListNoManager.add(member)
                }
            }
        }
        mEditGroup.isEnabled = isGroupManager
        mAllList.clear()
        mList.clear()
        mAllList.addAll(result)

        // With more than 22 members only the first 21 are shown (subList end is exclusive). For
        // example, 30 members give 21 rows plus the add tile, plus the remove tile for the
        // manager, while exactly 22 members are all shown.
        if (result.size > 22) {
            mList.addAll(result.subList(0, 21))
            mLoadAllMember.visibility = View.VISIBLE
            mLoadAllMember.setOnClickListener {
                // The expanded list has to re-append the placeholder tiles, because clearing mList
                // removed them.
                mList.clear()
                mList.addAll(mAllList)
                mList.add(GroupSessionDetail(1,"", "", "", 0, "", "", "", "", "", ""))
                if (isGroupManager) mList.add(GroupSessionDetail(2,"", "", "", 0, "", "", "", "", "", ""))
                mAdapter?.notifyDataSetChanged()
                mLoadAllMember.visibility = View.GONE
            }
        } else {
            mList.addAll(result)
            mLoadAllMember.visibility = View.GONE
        }
        // Placeholder entries carry only their type; the item click handler in initAfterData
        // dispatches on it.
        mList.add(GroupSessionDetail(1,"", "", "", 0, "", "", "", "", "", ""))
        if (isGroupManager) mList.add(GroupSessionDetail(2,"", "", "", 0, "", "", "", "", "", ""))
        mAdapter?.notifyDataSetChanged()
    }

    override fun getLayout(): Int {
        return R.layout.activity_message_detail
    }

    override fun getDialog(): Dialog {
        return dialog
    }

    override fun onDismiss() {
        // dialog comes from the base class, so it is null-checked before dismissing.
        if (dialog != null && dialog.isShowing) {
            dialog.dismiss()
        }
    }

    override fun prepare() {
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE or
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)
        KeyboardHeightFixer.assistActivity(this)

        EventBus.getDefault().register(this)
        AppManager.getInstance().pushActivity(this)
        mTitleBar = findViewById(R.id.message_manager_title)
        mRvMember = findViewById(R.id.rv_member)
        mEditGroup = findViewById(R.id.et_group_name)
        mLoadAllMember = findViewById(R.id.load_all_member)
        mSWIgnore = findViewById(R.id.sw_ignore)
        mLlGroupName = findViewById(R.id.ll_group_name)

    }

    override fun setupView(savedInstanceState: Bundle?) {
        sessionId = intent.getStringExtra("SESSION_ID")
        val groupName = intent.getStringExtra("SESSION_NAME")
        isGroupSession = intent.getBooleanExtra("IS_GROUP_SESSION", false)
        mIsIgnore = intent.getBooleanExtra("IS_IGNORE_SESSION", false)
        mCurrentIsIgnore = mIsIgnore

        mEditGroup.visibility = if (isGroupSession) View.VISIBLE else View.GONE
        mTitleBar.title = if (isGroupSession) "群聊信息" else "聊天信息"

        // Six columns: 21 members plus two tiles fill 23 cells, that is four rows.
        mRvMember.layoutManager = GridLayoutManager(this, 6)
        mAdapter = MessageManagerAdapter(R.layout.item_message_manage, mList)
        mRvMember.adapter = mAdapter

        loginId = SharedPrefsUtils.get("userId").toString()
        mCurrentGroupName = groupName
        mEditGroup.text = groupName

        mLlGroupName.visibility = if (isGroupSession) View.VISIBLE else View.GONE
        if (isGroupSession) {
            // One-to-one chats load no members, so the grid stays empty and shows no tiles.
            sessionId?.let { mPresenter.loadConversationUsers(it) }
        }
        // The checked state is set before the listener is attached, so restoring it does not send
        // an edit request.
        mSWIgnore.isChecked = mIsIgnore
        mSWIgnore.setOnCheckedChangeListener { _, isChecked ->
            mPresenter.editConversation(sessionId, loginId, null, if (isChecked) 1 else 0)
        }
    }

    private var builder: BasePopupView? = null

    override fun initAfterData() {
        mTitleBar.setOnTitleBarListener(object : OnTitleBarListener {
            override fun onLeftClick(v: View) = onBackPressed()
            override fun onTitleClick(v: View) {}
            override fun onRightClick(v: View) {FeedBackActivity.start(this@MessageManagerActivity, true)}
        })

        mEditGroup.setOnClickListener {  view ->
            showGroupNameDialog()
        }

        mAdapter?.setOnItemClickListener { _, _, position ->
            if (position >= mList.size) return@setOnItemClickListener
            val item = mList[position]
            when (item.type) {
                // Type 1 is the add tile; it receives the current member ids.
                1 -> GroupMemberChooseActivity.start(this, ArrayList(memberSet), sessionId, null)
                2 -> {
                    val intent = Intent(this , GroupMemberRemoveActivity::class.java)
                    intent.putExtra("sessionId", sessionId)
                    intent.putParcelableArrayListExtra("memberList", memberListNoManager)
                    startActivity(intent)
                }
            }
        }
    }

    fun showGroupNameDialog() {
        // Non-managers get no dialog; mEditGroup is also disabled for them in showMemberList.
        if (!isGroupManager) return

        builder = XPopup.Builder(this)
            .dismissOnBackPressed(false)
            .dismissOnTouchOutside(false)
            .asInputConfirm("编辑群名称", "", mCurrentGroupName, "请输入群名称",
                { inputContentValue ->
                    val groupName = inputContentValue.trim().toString()
                    // Returning without dismiss keeps the dialog open, since back press and
                    // outside taps are disabled for it.
                    if (TextUtils.isEmpty(groupName)) {
                        ToastUtils.show("请输入群名称")
                        return@asInputConfirm
                    }
                    if (TextUtils.equals(groupName, mCurrentGroupName)) {
                        ToastUtils.show("您还未修改群名称")
                        return@asInputConfirm
                    }
                    // The name is only staged here; mCurrentGroupName changes in
                    // onModifyNameSuccess.
                    tempGroupName = groupName
                    mPresenter.editConversation(sessionId, loginId, groupName, null)
                    builder?.dismiss()
                }, null, 0)
            .show()
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // On touch down outside the focused edit text, the soft keyboard is hidden; any exception
        // is printed and the event is still dispatched.
        if (ev.action == MotionEvent.ACTION_DOWN) {
            try {
                val view = currentFocus
                view?.let {
                    if (TextHighlightUtils.isTouchOutsideEditText(it, ev)) {
                        TextHighlightUtils.hideSoftKeyboard(this, it.windowToken)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // Posts only if the ignore state changed during this visit. For example, opening a muted
        // chat and switching it off posts false.
        if (mCurrentIsIgnore != mIsIgnore) {
            EventBus.getDefault().post(UpdateChatInfoEvent(true, mCurrentIsIgnore))
            EventBus.getDefault().post(QueryData(true))
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        // Removes this screen from the AppManager stack that prepare pushed it onto.
        AppManager.getInstance().finishActivityByClass(MessageManagerActivity::class.java)
    }

    /**
     * Member changes made on the choose or remove screens reload the list on the main thread, and
     * showMemberList then rebuilds the grid.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRefreshMemberData(event: UpdateGroupMemberEvent) {
        if (event.isUpdate) {
            sessionId?.let { mPresenter.loadConversationUsers(it) }
        }
    }
}
