/*
 * Lets the user pick contacts, either to build a new group chat or to add people to an existing
 * one, and then sends the choice to the server. Two fragments, an organization view and a full
 * list, are swapped inside fl_contact_person. Selection lives in this activity: mChooseSet holds
 * chosen ids and mList holds the entries shown in the horizontal strip of picks. updateChooseList,
 * toggleChooseUser and getChooseSet are the public ways to read or change that selection.
 * setupView seeds currentGroupMember from the intent extras and copies it into mChooseSet, so
 * existing members count as chosen but are subtracted from the shown count and from both requests.
 */
package com.seltarel.oa.ui.chat.contact

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.MotionEvent
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import aop.SingleClick
import app.contact.ChooseUserInfo
import app.contact.CreateGroupInfo
import app.model.GroupInfo
import app.model.SessionListEntry
import app.presenter.EmptyPresenter
import app.util.AppManager
import app.util.SharedPrefsUtils
import app.util.TextHighlightUtils
import com.seltarel.base.widget.ClearEditText
import com.seltarel.base.widget.tablayout.SegmentTabLayout
import com.seltarel.oa.R
import com.seltarel.oa.base.BaseMvpActivity
import com.seltarel.oa.bean.event.QueryData
import com.seltarel.oa.bean.event.UpdateGroupMemberEvent
import com.seltarel.oa.db.GreenDaoManager
import com.seltarel.oa.http.AppHttpCallback
import com.seltarel.oa.http.HttpData
import com.seltarel.oa.ui.chat.MessageActivity
import com.seltarel.oa.ui.function.fragment.ContactApproveFragment
import com.seltarel.oa.ui.function.livedata.ChatRoomViewModel
import com.hjq.bar.OnTitleBarListener
import com.hjq.bar.TitleBar
import com.hjq.http.EasyHttp
import com.hjq.http.exception.ResultException
import com.hjq.toast.ToastUtils
import org.greenrobot.eventbus.EventBus
import com.seltarel.base.widget.tablayout.OnTabSelectListener
import okhttp3.Call

class GroupMemberChooseActivity : BaseMvpActivity<Any, EmptyPresenter>(), OnTabSelectListener {

    /**
     * Read from the SESSION_ID extra; null or empty makes the confirm button create a new group,
     * otherwise addMembersToGroup parses it with toLong.
     */
    private var mSessionId:String? = null

    private var isDepChange = false
     lateinit var segmentTabLayout: SegmentTabLayout

    /**
     * Index 0 is contactApproveFragment and index 1 is contractFragment, matching the order of
     * mTitles and the index checks in selectAllInCurrentTab and onTabSelect.
     */
    private val fragmentList = ArrayList<Fragment>()
    private var showIndex = 0

    private lateinit var contractFragment: ContactFragment
    private lateinit var contactApproveFragment: ContactApproveFragment

    lateinit var mSearchEdit: ClearEditText

    override fun createPresenter(): EmptyPresenter {
        return EmptyPresenter()
    }

    private var defaultJoinId:String? = null
    private lateinit var loginId:String
    /**
     * Runs on every touch before any view sees it; on ACTION_DOWN outside the focused edit text
     * the keyboard is hidden, and the event always goes on to super so clicks still work.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // 当手指按下时
        if (ev.action == MotionEvent.ACTION_DOWN) {
            try{
                // 获取当前的焦点View
                val v: View? = currentFocus
                // 判断触摸的位置是否在EditText外
                if (v != null) {
                    if (TextHighlightUtils.isTouchOutsideEditText(v, ev)) {
                        TextHighlightUtils.hideSoftKeyboard(this, v.windowToken)
                    }
                }
            }catch(e:Exception){
                e.printStackTrace()
            }

        }
        return super.dispatchTouchEvent(ev)
    }

    /**
     * Returns early for the visible index so no empty transaction is built; a fragment is added on
     * its first showing and only hidden or shown after that, which keeps its state.
     */
    fun showFragment(index: Int) {
        if (showIndex == index) {
            return
        }
        val newFragment = fragmentList[index]
        val oldFragment = fragmentList[showIndex]
        val transaction = supportFragmentManager.beginTransaction()
        transaction.hide(oldFragment)
        if (newFragment.isAdded) {
            transaction.show(newFragment)
        } else {
            transaction.add(R.id.fl_contact_person, newFragment)
        }
        // The synchronous commit makes isAdded accurate on the next switch, and it does not throw
        // if the state was already saved.
        transaction.commitNowAllowingStateLoss()

        showIndex = index
    }


    /**
     * Tab titles in the same order as fragmentList.
     */
    private  val mTitles = arrayOf(
        "组织架构",
        "全部"
    )

    private lateinit var mTitleBar:TitleBar
     private lateinit var mRvChoose:RecyclerView
     private var mAdapter:ChooseUserAdapter? = null
    private lateinit var mAllSelectCheckBox : CheckBox
     private lateinit var mHadSelectCount:TextView
     private lateinit var mConfirmSubmit:TextView
    private lateinit var mSearchTitleBar:TitleBar

    /**
     * Ids that are already members, plus the login user and any default join id; they stay in
     * mChooseSet but are never sent as new picks.
     */
    private val currentGroupMember = mutableSetOf<String>()
    /**
     * Chosen ids in pick order with no duplicates; it includes currentGroupMember, so its size is
     * at least the size of that set.
     */
    private val mChooseSet = LinkedHashSet<String>()
    /**
     * Backs ChooseUserAdapter; it starts empty, so the strip shows only people picked during this
     * visit.
     */
    private val mList = arrayListOf<ChooseUserInfo>()

    /**
     * Batch add or remove keyed by user id; the map values are appended to mList only when no
     * entry with the same id is already there.
     */
    fun updateChooseList(isAdd:Boolean, userMap:MutableMap<String, ChooseUserInfo>){

        if(isAdd){
            mChooseSet.addAll(userMap.keys)
            for ((key,value)in userMap) {
                if(mList.isEmpty()){
                    mList.add(value)
                }else{
                    // The range is fixed when the loop starts, so an append at the last index ends
                    // the loop. Example: ids [a,b] and key c give no match at 0, then index 1
                    // equals size-1 and c is appended; key b breaks at index 1 before the append
                    // check.
                    for (index in 0 .. mList.size -1){
                        if(TextUtils.equals(key,mList[index].id)){
                            break
                        }else if(index == mList.size - 1){
                            mList.add(value)
                        }
                    }
                }


            }
        }else{
            mChooseSet.removeAll(userMap.keys)
            for ( (user,_) in userMap) {
                // Walks backwards so removing an element does not shift indices not yet visited;
                // every entry with that id is removed.
                for(nowIndex in mList.size -1 downTo 0){
                    if(TextUtils.equals(user,mList[nowIndex].id)){
                        mList.remove(mList[nowIndex])
                    }
                }
            }



        }
        mAdapter?.notifyDataSetChanged()
        if(mList.isNotEmpty()){
            try{
                // Scrolls the strip to the newest pick; exceptions are only logged.
                mRvChoose.smoothScrollToPosition(mList.size - 1)
            }catch(e:Exception){
                e.printStackTrace()
            }

        }
        this.updateSelectedCount()
    }

    /**
     * Flips one id, using mChooseSet to decide whether it is an add or a remove; a remove drops
     * only the first mList entry with that id.
     */
    fun toggleChooseUser(userId:String,headUrl:String){
        if(mChooseSet.contains(userId)){
            mChooseSet.remove(userId)
            val item = mList.firstOrNull { TextUtils.equals(userId,it.id) }
            if(item != null ){
                mList.remove(item)
                mAdapter?.notifyDataSetChanged()
            }
        }else{
            mChooseSet.add(userId)
            mList.add(ChooseUserInfo(userId,headUrl))
            mAdapter?.notifyDataSetChanged()
        }


        if(mList.isNotEmpty()){
            try{
                mRvChoose.smoothScrollToPosition(mList.size - 1)
            }catch(e:Exception){
                e.printStackTrace()
            }

        }
        this.updateSelectedCount()
    }


     /**
      * Counts only new picks. Example: 3 existing members plus 2 picks make a set of 5, and the
      * label shows 2.
      */
     fun updateSelectedCount(){
        var chooseSize = this.mChooseSet.size - currentGroupMember.size
        // Clamped so the label never shows a negative count.
        if(chooseSize < 0){
            chooseSize = 0
        }
        mHadSelectCount.text = getString(R.string.had_select_hint, "" + chooseSize)
    }

    override fun getLoadingDialog(): Dialog {
        return dialog
    }

    /**
     * Called from onEnd of both requests, so the loading dialog closes after success and after
     * failure alike.
     */
    override fun onDismiss() {
        if (dialog != null && dialog!!.isShowing) {
            dialog!!.dismiss()
        }
    }

    fun addMembersToGroup() {
        // A copy of mChooseSet without the existing members holds only new picks, and that list
        // is what gets sent as converstationList.
        val newPicks = LinkedHashSet<String>(mChooseSet)
        newPicks.removeAll(currentGroupMember)
        if (newPicks.isEmpty()) {
            ToastUtils.show("请先选择人员")
            return
        }
       val params = HashMap<String, Any?>()
        // The sender id is the stored int userId turned into a string.
        var fromUserId = SharedPrefsUtils.getInt2("userId").toString()

        params["fromUserId"] = fromUserId
        params["conId"] = mSessionId
        // Only the new ids are sent, in the order they were picked.
        params["converstationList"] = ArrayList(newPicks)

        EasyHttp.post(this)
            .api("im/addConversion")
            .body(params)
            .request(object : AppHttpCallback<HttpData<String>>(){
                override fun onSucceed(result: HttpData<String>) {

                    // Posted on every successful add.
                    EventBus.getDefault().post(UpdateGroupMemberEvent(true))

                    // The local session row and the QueryData event are updated with result.data
                    // only when there were fewer than 9 existing members; otherwise only the
                    // member event above goes out.
                    if(currentGroupMember.size < 9){
                        GreenDaoManager.getInstance(this@GroupMemberChooseActivity).updateSessionFields(mSessionId?.toLong(),result.data,null)
                        EventBus.getDefault().post(QueryData(true, mSessionId?.toLong(), result.data))
                    }

                    AppManager.getInstanceDelegate().finishActivity(this@GroupMemberChooseActivity)
                }
                override fun onFail(e: Exception?) {
                    // Only a ResultException shows its server message; any other failure ends
                    // silently after the dialog closes.
                    if(e is ResultException){
                        ToastUtils.show((e.data as HttpData<*>).message)
                    }
                }

                override fun onEnd(call: Call?) {
                    onDismiss()
                }

                override fun onStart(call: Call?) {
                    getLoadingDialog().show()
                }

            })
    }

    fun createNewGroup() {
        // Existing members, including the current user and any default join id, are removed from
        // a copy of mChooseSet before the empty check.
        val newPicks = LinkedHashSet<String>(mChooseSet)
        newPicks.removeAll(currentGroupMember)
        if (newPicks.isEmpty()) {
            ToastUtils.show("请先选择人员")
            return
        }

        val resultUrl =  HashMap<String,Any>()

        val userName = SharedPrefsUtils.getString2("userName")
        // The default join id was removed with the other existing members for the empty check, so
        // it is added back here so that it lands in userList.
        if(defaultJoinId != null){
            newPicks.add(defaultJoinId!!)
        }

        val ids = ArrayList<String>(newPicks)
        // The creator goes first. Example: picks [u1,u2], default d and login L give [L,u1,u2,d].
        ids.add(0,loginId)

        resultUrl["fromUserId"] = loginId
        resultUrl["convName"] = "$userName"+"创建的群"
        resultUrl["userList"] = ids



        EasyHttp.post(this)
            .api("im/buildSessionIdGroup")
            .body(resultUrl)
            .request(object : AppHttpCallback<HttpData<CreateGroupInfo>>(){
                override fun onSucceed(result: HttpData<CreateGroupInfo>) {
                    val createGroupInfo = result.data
                    val sessionId = createGroupInfo.id
                    //群消息
                    val groupInfo = GroupInfo()
                    // "2" is the conversation type that this class uses for group sessions, both
                    // here and on the session list entry.
                    groupInfo.conversationType = "2"
                    groupInfo.sessionId = sessionId

                    groupInfo.fromUserId = SharedPrefsUtils.getInt2("userId").toString()
                    groupInfo.toUserId = null
                    groupInfo.sessionName = createGroupInfo.convName
                    groupInfo.groupUrl = createGroupInfo.convPictureUrl

                    // 更新会话列表
                    val chatViewModel = ViewModelProviders.of(this@GroupMemberChooseActivity).get(ChatRoomViewModel::class.java)
                    // The new room is published to the view model only for a positive id, and
                    // nothing is posted if addSessionRoom is null.
                    if (groupInfo.sessionId > 0) {
                        val mChatGroupIds = HashSet<Long>()
                        mChatGroupIds.add(sessionId)
                        chatViewModel.addSessionRoom?.postValue(mChatGroupIds)
                    }

                    // A local session row with zero unread messages, an empty last message and the
                    // current time, so the new group can be listed before any message exists.
                    val newGroupEntry = SessionListEntry()
                    newGroupEntry.id =  sessionId
                    newGroupEntry.userId = SharedPrefsUtils.getInt2("userId")
                    newGroupEntry.msgCount = "0"
                    newGroupEntry.sessionId = sessionId
                    newGroupEntry.sessionLastTime = System.currentTimeMillis().toString()
                    newGroupEntry.sessionLastMsg = ""
                    newGroupEntry.conversationType = "2"
                    newGroupEntry.otherUserId = -1
                    newGroupEntry.sessionName = createGroupInfo.convName
                    newGroupEntry.sessionHeadUrl = createGroupInfo.convPictureUrl

                    // The row is written before QueryData is posted and before the chat screen
                    // opens, and this screen is then finished.
                    GreenDaoManager.getInstance(this@GroupMemberChooseActivity).updateSessionLastMessage(newGroupEntry)
                    EventBus.getDefault().post(QueryData(true))

                    MessageActivity.start(this@GroupMemberChooseActivity,groupInfo)
                    AppManager.getInstanceDelegate().finishActivity(this@GroupMemberChooseActivity)
                }

                override fun onStart(call: Call?) {
                    getLoadingDialog().show()
                }
                override fun onFail(e: Exception?) {
                    if(e is ResultException){
                        ToastUtils.show((e.data as HttpData<*>).message)
                    }
                }

                override fun onEnd(call: Call?) {
                    onDismiss()
                }
            })
    }


    /**
     * Forwards select-all to whichever fragment is showing.
     */
    fun selectAllInCurrentTab(isSelected:Boolean){
        if(showIndex == 0 ){
            contactApproveFragment.selectAllMembers(isSelected)
        }else{
            contractFragment.setAllMembersChecked(isSelected)
        }
    }

    fun setAllSelectChecked(isChecked:Boolean){
        mAllSelectCheckBox.isChecked = isChecked
    }

    override fun getLayout(): Int {
        return R.layout.activity_group_member_choose
    }
    /**
     * Binds the lateinit views; touching any of them before this runs throws
     * UninitializedPropertyAccessException.
     */
    override fun prepare() {
        AppManager.getInstanceDelegate().pushActivity(this)
        segmentTabLayout = findViewById(R.id.tl_person_tab)
        mTitleBar = findViewById(R.id.tb_message_title)

        mRvChoose = findViewById(R.id.choose_list)
        mAllSelectCheckBox = findViewById(R.id.all_select_user)
        mHadSelectCount = findViewById(R.id.had_select_count)
        mConfirmSubmit = findViewById(R.id.create_group_session)

        mSearchTitleBar = findViewById(R.id.title_other)
        mSearchEdit = findViewById(R.id.ed_input_approval_user)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun setupView(savedInstanceState: Bundle?) {

        mSearchTitleBar.setLeftIcon(null)

            loginId = SharedPrefsUtils.getInt2("userId").toString()


        // The cast throws if the extra is missing; start always puts a list, empty when no ids are
        // given.
        val hadChooseId = intent.getStringArrayListExtra("HAD_CHOOSE") as MutableList<String>

        val joinId = intent.getStringExtra("DEFAULT_JOIN_ID")

        defaultJoinId  = joinId

        // Seeds existing members before the fragments are created, so both fragments get the same
        // filter list as separate copies.
        if(defaultJoinId != null){
            currentGroupMember.add(defaultJoinId!!)
        }
        currentGroupMember.add(loginId)
        currentGroupMember.addAll(hadChooseId)

        // Existing members start out chosen, so they count toward the select-all check in
        // onTabSelect.
        mChooseSet.addAll(currentGroupMember)

        contactApproveFragment = ContactApproveFragment.newInstance(
            isChoseMode = true,
            filterDataSet = currentGroupMember.toMutableList()
        )

        contractFragment = ContactFragment.newInstance(
            isChoseMode = true,
            filterDataSet = currentGroupMember.toMutableList()
        )


        fragmentList.add(contactApproveFragment)
        fragmentList.add(contractFragment)


        mSessionId = intent.getStringExtra("SESSION_ID")
        segmentTabLayout.setTabData(mTitles);

        // The first fragment is added directly because showFragment would return early for the
        // index it already considers visible.
        showIndex = 0
        val currentFragment = fragmentList[showIndex]
        supportFragmentManager.beginTransaction()
            .add(R.id.fl_contact_person, currentFragment)
            .commitNowAllowingStateLoss()

        segmentTabLayout.setOnTabSelectListener(this)


        setClickListenerIds(
            R.id.create_group_session
        )

        val layoutManager = LinearLayoutManager(this)
        layoutManager.orientation = LinearLayoutManager.HORIZONTAL
        mRvChoose.layoutManager = layoutManager

        mAdapter = ChooseUserAdapter(R.layout.item_choose_user, mList)
        mRvChoose.adapter = mAdapter
        mAllSelectCheckBox.setOnClickListener {
            selectAllInCurrentTab(mAllSelectCheckBox.isChecked)
        }


        // mList is empty at this point, so the label starts at 0.
        mHadSelectCount.text = getString(R.string.had_select_hint, "" + mList.size)

        mTitleBar.setOnTitleBarListener(object : OnTitleBarListener{
            override fun onLeftClick(v: View?) {
                AppManager.getInstanceDelegate().finishActivity(this@GroupMemberChooseActivity)
            }
            override fun onTitleClick(v: View?) {
            }

            override fun onRightClick(v: View?) {
            }

        })

        // Touching search jumps to the full list, where filtering runs; returning false lets the
        // edit text still take focus and place the cursor.
        mSearchEdit.setOnTouchListener { _, _ ->
            if(segmentTabLayout.currentTab != 1){
                segmentTabLayout.currentTab = 1
                onTabSelect(1)
            }
            false
        }

        mSearchEdit.addTextChangedListener(object : TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            // Any text change also forces tab 1 before filtering contractFragment with the new
            // text.
            override fun onTextChanged( s:CharSequence?,  start:Int, before:Int,count:Int) {

                if(segmentTabLayout.currentTab != 1){
                    segmentTabLayout.currentTab = 1

                    onTabSelect(1)
                }
                contractFragment.filterContacts(s)
            }
            override fun afterTextChanged(s: Editable?) {
            }
        })
    }


    @SingleClick
    override fun onClick(view: View) {
        when(view.id){
            R.id.create_group_session->{

                // After setupView mChooseSet always holds the login id, so the empty check that
                // counts is the one on new picks inside each request method.
                if(mChooseSet.isEmpty()){
                    ToastUtils.show("请先选择人员")
                    return
                }
                // No session id means a new group; otherwise the picks are added to that session.
                if(TextUtils.isEmpty(mSessionId)){
                    createNewGroup()
                }else{
                    addMembersToGroup()
                }

            }
        }
    }

    /**
     * showFragment already updates showIndex, so the assignment below repeats it.
     */
    override fun onTabSelect(index: Int) {

        showFragment(index)
        showIndex = index
        isDepChange = true

        if (index == 0) {
            contactApproveFragment.refreshChooseAdapter()
        }else{
            contractFragment.notifyDataChanged()
            // The box is checked when the chosen set and the list have the same size and neither
            // is empty. Example: 5 listed contacts and 5 chosen ids give checked, and 4 chosen ids
            // give unchecked.
            setAllSelectChecked((mChooseSet.size == contractFragment.getDatas().size) && mChooseSet.isNotEmpty() && contractFragment.getDatas().isNotEmpty())
        }
    }

    override fun onTabReselect(position: Int) {

    }

    /**
     * Clears the strip data and removes this activity from the AppManager stack that prepare
     * pushed it onto.
     */
    override fun onDestroy() {
        super.onDestroy()
        mList.clear()
        AppManager.getInstanceDelegate().finishActivity(this)
    }

    companion object {

        /**
         * Null userIds become an empty list, so the cast in setupView succeeds.
         */
        fun start(activity: Activity, userIds: ArrayList<String>?, sessionId: String?, defaultJoinId:String?) {
            //设置数据
            val intent = Intent(activity, GroupMemberChooseActivity::class.java)
            val bundle = Bundle()
            bundle.putStringArrayList("HAD_CHOOSE", userIds?: ArrayList())
            bundle.putString("SESSION_ID",sessionId)
            bundle.putString("DEFAULT_JOIN_ID",defaultJoinId)
            intent.putExtras(bundle)
            activity.startActivity(intent)
        }
    }

    /**
     * Returns the live set, not a copy, so changes made by callers affect the count and both
     * requests.
     */
    fun getChooseSet(): MutableSet<String> = mChooseSet

}
