/*
 * Shows the contact list with an index bar and floating section headers, and in choose mode lets
 * the user tick contacts to add to a group. setupView reads the arguments and wires the
 * RecyclerView, adapter, SuspensionDecoration and IndexBar. It then loads contacts either through
 * the presenter or from RecordLoader's local records, depending on the saved ContactSaveTime.
 * showContacts and onLoaded both fill mDatas, which holds the shown rows, and mSaveAllData, which
 * holds everything loaded; filterContacts rebuilds mDatas from mSaveAllData. In choose mode, taps
 * and select-all are reported to a GroupMemberChooseActivity host, and ids already in the group
 * are never toggled.
 */
package com.seltarel.oa.ui.chat.contact

import android.app.Dialog
import android.os.Bundle
import android.text.TextUtils
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.contact.ChatMember
import app.contact.ChooseUserInfo
import app.contact.ContactInfo
import com.seltarel.oa.R
import com.seltarel.oa.base.BaseMvpFragment
import com.seltarel.oa.custom.index.indexbar.widget.IndexBar
import com.seltarel.oa.custom.index.suspension.SuspensionDecoration
import com.seltarel.oa.db.GreenDaoManager
import com.hjq.toast.ToastUtils
import contract.ContactView
import contact.manager.RecordLoader
import app.presenter.UserListPresenter
import app.util.ApprovalFormConverter
import app.util.LogUtils
import app.util.SharedPrefsUtils

/**
 * 通讯录Fragment
 */
class ContactFragment : BaseMvpFragment<ContactView, UserListPresenter>(), ContactView, RecordLoader.LoadListener {
    /**
     * setupView dereferences this field and mRecyclerView, so prepare has to assign them before
     * setupView runs, or the lateinit access throws.
     */
    private lateinit var mIndexBar: IndexBar
    private var mTvSideBarHint: TextView? = null//显示指示器的TextView
    private lateinit var mRecyclerView: RecyclerView
    private lateinit var mManager: LinearLayoutManager
    private lateinit var mDecoration: SuspensionDecoration
    private var mAdapter: ContactUserAdapter? = null
    /**
     * Handed by reference to the adapter and the decoration in setupView and mutated in place
     * afterwards, so each change is followed by a notify or setDatas call rather than a new list.
     */
    private val mDatas: MutableList<ChatMember> = ArrayList()
    private val mSaveAllData: MutableList<ChatMember> = ArrayList()//所有的联系人
    private var mIsChooseMember: Boolean = false
    /**
     * Ids, as strings, of members already in the group. Filled from the current_group_list
     * argument only in choose mode; tap and select-all handling skip these ids.
     */
    private val mCurrentMemberSet: MutableSet<String> = mutableSetOf()

    /**
     * Replaces both lists with the presenter's result and stores an id, headImg and name copy of
     * each row through GreenDaoManager. It then refreshes the adapter, index bar and section
     * headers from the new rows.
     */
    override fun showContacts(result: List<ChatMember>) {
        if (mDatas.size > 0) {
            mDatas.clear()
        }
        if (mSaveAllData.size > 0) {
            mSaveAllData.clear()
        }
        mDatas.addAll(result)
        mSaveAllData.addAll(result)
        val list = ArrayList<ContactInfo>()
        for (i in mDatas.indices) {
            val info = ContactInfo()
            info.id = mDatas[i].id
            info.headImg = mDatas[i].headImg
            info.name = mDatas[i].name
            list.add(info)
        }
        // Without a host activity the lists are still updated, but nothing is written to the
        // database.
        getHostActivity()?.let {
            GreenDaoManager.getInstance(it).saveContacts(list)
        }
        mAdapter?.notifyDataSetChanged()
        mIndexBar.setSourceDatas(mDatas).invalidate()
        mDecoration.setDatas(mDatas)
    }

    fun notifyDataChanged() {
        mAdapter?.notifyDataSetChanged()
    }

    override fun getDialog(): Dialog {
        return dialog
    }

    override fun showMessage(message: String, `type`: Int) {
        ToastUtils.show(message)
    }

    override fun onDismiss() {
        if (dialog != null && dialog.isShowing) {
            dialog.dismiss()
        }
    }

    override fun createPresenter(): UserListPresenter {
        return UserListPresenter(this)
    }

    companion object {
        /**
         * The arguments are empty, so setupView reads is_choose_member as false and the fragment
         * opens in browse mode, where a tap opens the contact's detail page.
         */
        fun createInstance(): ContactFragment {
            val args = Bundle()
            val fragment = ContactFragment()
            fragment.arguments = args
            return fragment
        }

        /**
         * filterDataSet holds the ids already in the group. A null list is stored as null and read
         * back in setupView as an empty set.
         */
        fun newInstance(isChoseMode: Boolean, filterDataSet: MutableList<String>?): ContactFragment {
            val args = Bundle()
            val fragment = ContactFragment()
            args.putStringArrayList("current_group_list", filterDataSet?.let { ArrayList(it) })
            args.putBoolean("is_choose_member", isChoseMode)
            fragment.arguments = args
            return fragment
        }

    }

    override fun prepare() {
        mRecyclerView = findViewById(R.id.rv_contact)
        mIndexBar = findViewById(R.id.indexBar)
        mTvSideBarHint = findViewById(R.id.tvSideBarHint)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        RecordLoader.getInstance().release()
    }

    /**
     * A non-empty list fills both lists the same way showContacts does, but nothing is written
     * back to the database. An empty list falls back to a network load. A null list does nothing,
     * so the screen stays empty.
     */
    override fun onLoaded(list: MutableList<ChatMember>?) {
        if (list != null) {
            if (list.isNotEmpty()) {
                LogUtils.log("通讯录好友列表获取走数据库缓存${list.size}")
                getDatas().clear()
                getSaveAllData().clear()
                getDatas().addAll(list)
                getSaveAllData().addAll(list)
                mAdapter?.notifyDataSetChanged()
                mIndexBar.setSourceDatas(getDatas()).invalidate()
                mDecoration.setDatas(getDatas())
            } else {
                LogUtils.log("通讯录好友列表获取走网络")
                mPresenter.loadAllUsers()
            }
        }
    }

    /**
     * Installs one of two click handlers. mAdapter is created in setupView, so if this runs
     * earlier the safe call silently installs nothing.
     */
    override fun initAfterData() {
        if (mIsChooseMember) {
            mAdapter?.setOnItemClickListener { adapter, view, position ->
                if (position < getDatas().size) {
                    val member = getDatas()[position]
                    var isChecked = member.checked
                    val id = member.id.toString()

                    val mContext = getHostActivity()
                    if (mContext is GroupMemberChooseActivity) {
                        // Existing members return before anything toggles, which matches the
                        // adapter, where they are drawn checked and unclickable.
                        if (mCurrentMemberSet.contains(id)) {
                            return@setOnItemClickListener
                        }
                        mContext.toggleChooseUser(id, member.headImg)
                        // isChecked still holds the state before this tap, while the host's choose
                        // set already includes the toggle. Unchecking always clears select-all.
                        // Checking sets it only when the chosen count equals the shown rows; for
                        // example, with 4 of 5 chosen, tapping the fifth gives 5 == 5, so
                        // select-all turns on.
                        if (isChecked) {
                            mContext.setAllSelectChecked(false)
                        } else {
                            if (mContext.getChooseSet().size == getDatas().size) {
                                mContext.setAllSelectChecked(true)
                            } else {
                                mContext.setAllSelectChecked(false)
                            }
                        }
                    }
                    // The row's flag flips even if the host is not a GroupMemberChooseActivity.
                    isChecked = !isChecked
                    member.checked = isChecked
                    mAdapter?.notifyItemChanged(position)
                }
            }
        } else {
            mAdapter?.setOnItemClickListener { adapter, view, position ->
                val mContext = getHostActivity()
                val member = getDatas()[position]
                ContactUserInfoActivity.start(mContext, member.headImg, member.id.toInt(), 0)
            }
        }
    }

    override fun setupView(savedInstanceState: Bundle?) {
        mIsChooseMember = arguments?.getBoolean("is_choose_member") ?: false
        if (mIsChooseMember) {
            val currentList = arguments?.getStringArrayList("current_group_list")
            mCurrentMemberSet.addAll(currentList ?: ArrayList())
        }

        mManager = LinearLayoutManager(getHostActivity())
        //设置RecyclerView的布局方式
        mManager.orientation = LinearLayoutManager.VERTICAL
        mRecyclerView.layoutManager = mManager
        mAdapter = ContactUserAdapter(R.layout.contact_item_user_info, mDatas)
        mAdapter!!.setContext(requireActivity())
        mAdapter?.setChoose(mIsChooseMember)
        mAdapter?.setCurrentSet(mCurrentMemberSet)
        mRecyclerView.adapter = mAdapter
        //设置分隔线
        mDecoration = SuspensionDecoration(getHostActivity(), mDatas)
        //如果add两个，那么按照先后顺序，依次渲染。
        mRecyclerView.addItemDecoration(mDecoration)
        //设置指示器
        mIndexBar.setPressedShowTextView(mTvSideBarHint)
            .setNeedRealIndex(true)
            .setLayoutManager(mManager)

        //通讯录好友列表获取数据
        val lastSaveTime = SharedPrefsUtils.getLong("ContactSaveTime")
        val currentTime = System.currentTimeMillis()
        // 86400000 ms is one day. A save time more than a day before now triggers a network
        // reload; otherwise the stored records are requested from RecordLoader, which reports back
        // through onLoaded.
        if (currentTime - lastSaveTime > 86400000L) {
            mPresenter.loadAllUsers()
        } else {
            RecordLoader.getInstance().load(this)
        }
    }

    override fun getLayout(): Int {
        return R.layout.fragment_contact_user
    }

    /**
     * Every row shown but the existing group members gets an entry whether checking or
     * unchecking, so the host can add or remove them all in one call. Only the rows currently in
     * mDatas are affected, which after filtering may be fewer than all contacts.
     */
    fun setAllMembersChecked(isChecked: Boolean) {
        val map: MutableMap<String, ChooseUserInfo> = LinkedHashMap()
        map.clear()
        if (isChecked) {
            for (member in mDatas) {
                if (mCurrentMemberSet.contains(member.id.toString())) continue
                member.checked = true
                val id = member.id.toString()
                val info = ChooseUserInfo(id, member.headImg)
                map[id] = info
            }
        } else {
            for (member in mDatas) {
                if (mCurrentMemberSet.contains(member.id.toString())) continue
                member.checked = false
                val id = member.id.toString()
                val info = ChooseUserInfo(id, member.headImg)
                map[id] = info
            }
        }
        val mContext = getHostActivity()
        // The map is keyed by id in row order and goes to the host only when the host is a
        // GroupMemberChooseActivity. The rows' checked flags are set either way.
        if (mContext is GroupMemberChooseActivity) {
            mContext.updateChooseList(isChecked, map)
        }
        mAdapter?.notifyDataSetChanged()
    }

    fun getDatas(): MutableList<ChatMember> {
        return mDatas
    }

    fun getSaveAllData(): MutableList<ChatMember> {
        return mSaveAllData
    }

    /**
     * A non-empty query rebuilds mDatas from mSaveAllData but refreshes only the adapter, leaving
     * the index bar and headers on their previous rows. An empty query restores every contact and
     * refreshes all three.
     */
    fun filterContacts(s: CharSequence?) {
        if (!TextUtils.isEmpty(s)) {
            // If nothing has been loaded yet, mDatas is left as it was.
            if (mSaveAllData.size > 0) {
                mDatas.clear()
                for (member in mSaveAllData) {
                    // When the query is still non-empty after toUpperCaseNonChinese, a member with
                    // a non-empty baseIndexPinyin matches on a pinyin prefix or on its name
                    // containing the raw query. Members with an empty pinyin are dropped.
                    // Otherwise, name containment alone decides.
                    if (!TextUtils.isEmpty(ApprovalFormConverter.toUpperCaseNonChinese(s.toString()))) {
                        if (!TextUtils.isEmpty(member.baseIndexPinyin)) {
                            if (member.baseIndexPinyin
                                    .startsWith(ApprovalFormConverter.toUpperCaseNonChinese(s.toString()))
                            ) {
                                mDatas.add(member)
                            } else if (member.name.contains(s.toString())) {
                                mDatas.add(member)
                            }
                        }
                    } else {
                        if (member.name.contains(s.toString())) {
                            mDatas.add(member)
                        }
                    }
                }
            }

            mAdapter?.notifyDataSetChanged()
        } else {
            mDatas.clear()
            mDatas.addAll(mSaveAllData)
            mAdapter?.notifyDataSetChanged()
            mIndexBar.setSourceDatas(mDatas).invalidate()
            mDecoration.setDatas(mDatas)
        }
    }
}
